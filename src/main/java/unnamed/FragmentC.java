package unnamed;

import com.welvefen.feature.chatbot.ChatBotFragment;
import com.welvefen.feature.weather.WeatherHeightTableFragment;
import com.welvefen.feature.weather.WeatherHomeFragment;
import com.welvefen.feature.weather.WeatherOverviewFragment;
import com.welvefen.feature.weather.WeatherSettingsFragment;
import com.welvefen.safesky.core.common.CountryCodeSelectorFragment;
import com.welvefen.safesky.feature.applaunch.AppLaunchFragment;
import com.welvefen.safesky.feature.applaunch.PrivacyDialogFragment;
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment;
import com.welvefen.safesky.feature.dronescanner.MapStyleBottomSheet;
import com.welvefen.safesky.feature.dronescanner.ShareFragment;
import com.welvefen.safesky.feature.flyzone.FlyZoneFragment;
import com.welvefen.safesky.feature.flyzone.MapLayerBottomSheet;
import com.welvefen.safesky.feature.login.PwdLoginFragment;
import com.welvefen.safesky.feature.login.SmsLoginFragment;
import com.welvefen.safesky.feature.me.MeFragment;
import com.welvefen.safesky.feature.me.account.AccountSecurityFragment;
import com.welvefen.safesky.feature.me.account.SetNewPhoneNumberFragment;
import com.welvefen.safesky.feature.me.logout.DeleteAccountPolicyFragment;
import com.welvefen.safesky.feature.me.logout.DeleteAccountSurveyFragment;
import com.welvefen.safesky.feature.me.logout.DeleteAccountVerifyIdentityFragment;
import com.welvefen.safesky.feature.me.password.SetPwdFragment;
import com.welvefen.safesky.feature.me.password.SetPwdVerifyIdentityFragment;
import com.welvefen.safesky.feature.me.profile.ProfileFragment;
import com.welvefen.safesky.feature.me.profile.SetGenderFragment;
import com.welvefen.safesky.feature.me.profile.SetNicknameFragment;
import com.welvefen.safesky.feature.me.settings.SetFlyPreferencesFragment;
import com.welvefen.safesky.feature.me.settings.SetLanguageFragment;
import com.welvefen.safesky.feature.me.settings.SettingsFragment;
import com.welvefen.safesky.feature.mydevice.device.MyDeviceFragment;
import com.welvefen.safesky.feature.mydevice.droneId.AddDroneIdFragment;
import com.welvefen.safesky.feature.mydevice.gatt.OidGattFragment;
import com.welvefen.safesky.feature.mydevice.gatt.RidGattFragment;
import com.welvefen.safesky.feature.mydevice.ground.AddGroundFragment;
import com.welvefen.safesky.feature.mydevice.scan.DeviceScanFragment;
import com.welvefen.safesky.feature.mydevice.uav.AddUVAFragment;
import com.welvefen.safesky.feature.shopping.ShoppingFragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * A fragment's component: one inject method for each fragment of the graph.
 */
public abstract class FragmentC implements FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
  public abstract void injectBaseSheetFragment(BaseSheetFragment arg0);

  public abstract void injectShoppingFragment(ShoppingFragment arg0);

  public abstract void injectMapLayerBottomSheet(MapLayerBottomSheet arg0);

  public abstract void injectDeviceScanFragment(DeviceScanFragment arg0);

  public abstract void injectRidGattFragment(RidGattFragment arg0);

  public abstract void injectChatBotFragment(ChatBotFragment arg0);

  public abstract void injectWeatherHomeFragment(WeatherHomeFragment arg0);

  public abstract void injectPrivacyDialogFragment(PrivacyDialogFragment arg0);

  public abstract void injectAddUVAFragment(AddUVAFragment arg0);

  public abstract void injectDeviceListFragment(DeviceListFragment arg0);

  public abstract void injectMyDeviceFragment(MyDeviceFragment arg0);

  public abstract void injectMeFragment(MeFragment arg0);

  public abstract void injectDeleteAccountVerifyIdentityFragment(DeleteAccountVerifyIdentityFragment arg0);

  public abstract void injectPwdLoginFragment(PwdLoginFragment arg0);

  public abstract void injectSetPwdFragment(SetPwdFragment arg0);

  public abstract void injectSetFlyPreferencesFragment(SetFlyPreferencesFragment arg0);

  public abstract void injectSettingsFragment(SettingsFragment arg0);

  public abstract void injectWeatherOverviewFragment(WeatherOverviewFragment arg0);

  public abstract void injectAddGroundFragment(AddGroundFragment arg0);

  public abstract void injectSetLanguageFragment(SetLanguageFragment arg0);

  public abstract void injectDroneScannerFragment(DroneScannerFragment arg0);

  public abstract void injectAddDroneIdFragment(AddDroneIdFragment arg0);

  public abstract void injectSetGenderFragment(SetGenderFragment arg0);

  public abstract void injectSetNewPhoneNumberFragment(SetNewPhoneNumberFragment arg0);

  public abstract void injectMapStyleBottomSheet(MapStyleBottomSheet arg0);

  public abstract void injectAppLaunchFragment(AppLaunchFragment arg0);

  public abstract void injectSmsLoginFragment(SmsLoginFragment arg0);

  public abstract void injectOidGattFragment(OidGattFragment arg0);

  public abstract void injectDeleteAccountPolicyFragment(DeleteAccountPolicyFragment arg0);

  public abstract void injectWeatherHeightTableFragment(WeatherHeightTableFragment arg0);

  public abstract void injectAccountSecurityFragment(AccountSecurityFragment arg0);

  public abstract void injectProfileFragment(ProfileFragment arg0);

  public abstract void injectWeatherSettingsFragment(WeatherSettingsFragment arg0);

  public abstract void injectSetNicknameFragment(SetNicknameFragment arg0);

  public abstract void injectSetPwdVerifyIdentityFragment(SetPwdVerifyIdentityFragment arg0);

  public abstract void injectFlyZoneFragment(FlyZoneFragment arg0);

  public abstract void injectCountryCodeSelectorFragment(CountryCodeSelectorFragment arg0);

  public abstract void injectDeleteAccountSurveyFragment(DeleteAccountSurveyFragment arg0);

  public abstract void injectShareFragment(ShareFragment arg0);
}
