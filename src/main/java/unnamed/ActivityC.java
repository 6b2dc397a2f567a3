/*
 * Declares the activity-level Hilt component. Dagger builds the concrete class, and each abstract
 * inject method fills the @Inject members of one activity type when Hilt injects that activity.
 * Through its entry-point interfaces, the component also hands out the default ViewModel factories
 * and the builder for fragment components. The fragments and Hilt ViewModels of an activity are
 * therefore created from this component's bindings. The component holds no state of its own.
 */
package unnamed;

import com.selsafen.feature.pay.center.VIPCenterActivity;
import com.selsafen.feature.pay.detail.OrderDetailActivity;
import com.selsafen.feature.pay.list.OrderListActivity;
import com.selsafen.feature.pay.subscribe.SubscribeSuccessActivity;
import com.selsafen.feature.pay.subscribe.SubscribeVipActivity;
import com.welvefen.feature.chatbot.ChatBotActivity;
import com.welvefen.feature.weather.WeatherActivity;
import com.welvefen.safesky.core.debug.demo.menu.MenuDemoActivity;
import com.welvefen.safesky.feature.applaunch.AppLaunchActivity;
import com.welvefen.safesky.feature.applaunch.HotStartSplashAdActivity;
import com.welvefen.safesky.feature.dronescanner.OneClickScanSkyActivity;
import com.welvefen.safesky.feature.login.LoginActivity;
import com.welvefen.safesky.feature.main.MainActivity;
import com.welvefen.safesky.feature.me.account.AccountSecurityActivity;
import com.welvefen.safesky.feature.me.notification.NotificationActivity;
import com.welvefen.safesky.feature.me.profile.ProfileActivity;
import com.welvefen.safesky.feature.me.settings.SettingsActivity;
import com.welvefen.safesky.feature.mydevice.MyDeviceActivity;
import com.welvefen.safesky.wxapi.WXPayEntryActivity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * An activity's component: one inject method for each activity of the graph, and what the
 * activity's fragments and ViewModels are built from.
 */
public abstract class ActivityC implements ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
  /**
   * Each method takes exactly one concrete activity type. Dagger injects the members of the
   * parameter's declared type, so a subclass not listed here gets only the members of its listed
   * superclass.
   */
  public abstract void injectAppLaunchActivity(AppLaunchActivity arg0);

  /**
   * The parameter name arg0 carries no meaning, because Dagger uses only the parameter type.
   */
  public abstract void injectNotificationActivity(NotificationActivity arg0);

  public abstract void injectAccountSecurityActivity(AccountSecurityActivity arg0);

  public abstract void injectMainActivity(MainActivity arg0);

  public abstract void injectHotStartSplashAdActivity(HotStartSplashAdActivity arg0);

  public abstract void injectOrderDetailActivity(OrderDetailActivity arg0);

  public abstract void injectChatBotActivity(ChatBotActivity arg0);

  public abstract void injectOrderListActivity(OrderListActivity arg0);

  public abstract void injectLoginActivity(LoginActivity arg0);

  public abstract void injectMenuDemoActivity(MenuDemoActivity arg0);

  public abstract void injectOneClickScanSkyActivity(OneClickScanSkyActivity arg0);

  public abstract void injectSubscribeSuccessActivity(SubscribeSuccessActivity arg0);

  public abstract void injectMyDeviceActivity(MyDeviceActivity arg0);

  public abstract void injectVIPCenterActivity(VIPCenterActivity arg0);

  public abstract void injectWeatherActivity(WeatherActivity arg0);

  public abstract void injectProfileActivity(ProfileActivity arg0);

  public abstract void injectWXPayEntryActivity(WXPayEntryActivity arg0);

  public abstract void injectSubscribeVipActivity(SubscribeVipActivity arg0);

  /**
   * These methods are independent of each other, and their order here has no effect on injection.
   */
  public abstract void injectSettingsActivity(SettingsActivity arg0);
}
