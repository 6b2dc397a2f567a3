/*
 * Wires the app's object graph: one application-wide component creates shared services and hands
 * them to WorkManager workers, activities, fragments and view models through child components.
 * Builder takes the ApplicationContextModule, and SafeSkyComponentImpl wraps a SwitchingProvider
 * in DoubleCheck for each shared service, so each is built on first use and reused after that.
 * Each SwitchingProvider maps an integer id to one constructor call and reads the providers it
 * depends on from its component's fields only when get() runs. The retained-activity, activity,
 * fragment and view-model components keep references to their parents and take singletons from
 * SafeSkyComponentImpl. The retained and activity components each cache one object of their own.
 * inject(SsfApplication) is where the worker factory and the AppInitializer reach the application.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.work.WorkerParameters;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;

import com.welvefen.feature.chatbot.ChatBotActivity;
import com.welvefen.feature.chatbot.ChatBotFragment;
import com.welvefen.feature.weather.WeatherActivity;
import com.welvefen.feature.weather.WeatherHeightTableFragment;
import com.welvefen.feature.weather.WeatherHomeFragment;
import com.welvefen.feature.weather.WeatherOverviewFragment;
import com.welvefen.feature.weather.WeatherSettingsFragment;
import com.welvefen.safesky.SsfApplication;
import com.welvefen.safesky.core.common.CountryCodeSelectorFragment;
import com.welvefen.safesky.core.data.AirspaceDataSyncWorker;
import com.welvefen.safesky.core.data.BluetoothLeRepository;
import com.welvefen.safesky.core.data.SendTrackingEndFlagWorker;
import com.welvefen.safesky.core.data.WeatherStorageCleanupWorker;
import com.welvefen.safesky.feature.appupdate.ApkDownloadWorker;
import com.welvefen.safesky.core.data.suitableairspace.SuitableAirspaceTileVersionWorker;
import com.welvefen.safesky.core.data.suitableairspace.TileVersionScheduler;
import com.welvefen.safesky.core.debug.demo.menu.MenuDemoActivity;
import com.welvefen.safesky.core.network.SsfNetwork;
import com.welvefen.safesky.feature.applaunch.AppLaunchActivity;
import com.welvefen.safesky.feature.applaunch.AppLaunchFragment;
import com.welvefen.safesky.feature.applaunch.HotStartSplashAdActivity;
import com.welvefen.safesky.feature.applaunch.PrivacyDialogFragment;
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment;
import com.welvefen.safesky.feature.dronescanner.MapStyleBottomSheet;
import com.welvefen.safesky.feature.dronescanner.OneClickScanSkyActivity;
import com.welvefen.safesky.feature.dronescanner.ShareFragment;
import com.welvefen.safesky.feature.flyzone.FlyZoneFragment;
import com.welvefen.safesky.feature.flyzone.MapLayerBottomSheet;
import com.welvefen.safesky.feature.login.LoginActivity;
import com.welvefen.safesky.feature.login.PwdLoginFragment;
import com.welvefen.safesky.feature.login.SmsLoginFragment;
import com.welvefen.safesky.feature.main.MainActivity;
import com.welvefen.safesky.feature.me.MeFragment;
import com.welvefen.safesky.feature.me.ProfileViewModel;
import com.welvefen.safesky.feature.me.account.AccountSecurityActivity;
import com.welvefen.safesky.feature.me.account.AccountSecurityFragment;
import com.welvefen.safesky.feature.me.account.SetNewPhoneNumberFragment;
import com.welvefen.safesky.feature.me.logout.DeleteAccountPolicyFragment;
import com.welvefen.safesky.feature.me.logout.DeleteAccountSurveyFragment;
import com.welvefen.safesky.feature.me.logout.DeleteAccountVerifyIdentityFragment;
import com.welvefen.safesky.feature.me.logout.LogoutViewModel;
import com.welvefen.safesky.feature.me.notification.NotificationActivity;
import com.welvefen.safesky.feature.me.notification.NotificationViewModel;
import com.welvefen.safesky.feature.me.password.ChangePasswordViewModel;
import com.welvefen.safesky.feature.me.password.SetPwdFragment;
import com.welvefen.safesky.feature.me.password.SetPwdVerifyIdentityFragment;
import com.welvefen.safesky.feature.me.profile.ProfileActivity;
import com.welvefen.safesky.feature.me.profile.ProfileFragment;
import com.welvefen.safesky.feature.me.profile.SetGenderFragment;
import com.welvefen.safesky.feature.me.profile.SetNicknameFragment;
import com.welvefen.safesky.feature.me.settings.SetFlyPreferencesFragment;
import com.welvefen.safesky.feature.me.settings.SetLanguageFragment;
import com.welvefen.safesky.feature.me.settings.SettingsActivity;
import com.welvefen.safesky.feature.me.settings.SettingsFragment;
import com.welvefen.safesky.feature.mydevice.MyDeviceActivity;
import com.welvefen.safesky.feature.mydevice.device.MyDeviceFragment;
import com.welvefen.safesky.feature.mydevice.droneId.AddDroneIdFragment;
import com.welvefen.safesky.feature.mydevice.droneId.DroneIdViewModel;
import com.welvefen.safesky.feature.mydevice.gatt.GattViewModel;
import com.welvefen.safesky.feature.mydevice.gatt.OidGattFragment;
import com.welvefen.safesky.feature.mydevice.gatt.RidGattFragment;
import com.welvefen.safesky.feature.mydevice.ground.AddGroundFragment;
import com.welvefen.safesky.feature.mydevice.ground.GroundViewModel;
import com.welvefen.safesky.feature.mydevice.scan.DeviceScanFragment;
import com.welvefen.safesky.feature.mydevice.uav.AddUVAFragment;
import com.welvefen.safesky.feature.mydevice.uav.UavViewModel;
import com.welvefen.safesky.feature.shopping.ShoppingFragment;
import com.welvefen.safesky.wxapi.WXPayEntryActivity;
import com.selsafen.feature.pay.center.PayCenterViewModel;
import com.selsafen.feature.pay.center.VIPCenterActivity;
import com.selsafen.feature.pay.detail.OrderDetailActivity;
import com.selsafen.feature.pay.detail.OrderRefundViewModel;
import com.selsafen.feature.pay.list.OrderListActivity;
import com.selsafen.feature.pay.list.PayListViewModel;
import com.selsafen.feature.pay.subscribe.SubscribeSuccessActivity;
import com.selsafen.feature.pay.subscribe.SubscribeViewModel;
import com.selsafen.feature.pay.subscribe.SubscribeVipActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Holds the component and its child components behind one public entry, builder(). Each call
 * returns a fresh Builder, so each build() yields an independent graph with its own set of
 * singletons.
 */
public abstract class SafeSkyComponent {
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required module. appModule(null) fails at once with NullPointerException from
   * checkNotNull, and build() without a prior appModule() call fails with IllegalStateException.
   */
  public static final class Builder {
    private ApplicationContextModule appModule;

    public Builder appModule(ApplicationContextModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Creates a new SafeSkyComponentImpl on every call, so building twice gives two graphs that
     * share no instances.
     */
    public SingletonC build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new SafeSkyComponentImpl(appModule);
    }
  }

  /**
   * Application-level component. Scoped fields wrap a SwitchingProvider in DoubleCheck, so the
   * first get() constructs the object under a lock and later calls return that same instance.
   * Worker factories use SingleCheck, and the two raw provider fields near the end are not cached
   * at all.
   */
  public static final class SafeSkyComponentImpl extends SingletonC {
    private final ApplicationContextModule appModule;

    /**
     * Passed to every SwitchingProvider instead of the provider objects themselves. Dependencies
     * are looked up through it at get() time, so a field only has to be assigned before the first
     * get(), not before the providers that use it are created.
     */
    private final SafeSkyComponentImpl self = this;

    /**
     * The one SsfNetwork instance. AirspaceDataCache, AircraftScanManager, AppSessionRepository,
     * WeatherRepository and PayRepository use it, as does every repository that ViewModelCImpl
     * creates.
     */
    private Provider<SsfNetwork> ssfNetwork;

    private Provider<AirspaceDataCache> airspaceDataCache;

    /**
     * Worker factories are cached by SingleCheck, which stores the first result without locking.
     * Concurrent first calls may each build a factory, and every copy reads the same scoped
     * dependencies through singletonCImpl.
     */
    private Provider<WorkerAssistedFactory> airspaceSyncWorkerFactory;

    /**
     * A single NotificationStateHolder shared by AppSessionRepository, ScanFlowCoordinator,
     * MainActivity, MeFragment and NotificationViewModel.
     */
    private Provider<NotificationStateHolder> notificationStateHolder;

    /**
     * Starts as a DelegateFactory and receives its real provider in initialize(). Until then, a
     * get() on it fails.
     */
    private Provider<AircraftScanManager> aircraftScanManager;

    /**
     * The most widely injected singleton. Most view models, several activities and fragments, and
     * the splash, privacy and consent services receive this one instance.
     */
    private Provider<AppSessionRepository> appSessionRepository;

    /**
     * Built in case 8 and needs appSessionRepository as soon as it is constructed.
     * ScanFlowCoordinator receives it only as a Lazy.
     */
    private Provider<TileSessionCoordinator> tileSessionCoordinator;

    private Provider<ScanFlowCoordinator> scanFlowCoordinator;

    private Provider<WorkerAssistedFactory> sendTrackingWorkerFactory;

    private Provider<SuitableAirspaceCache> suitableAirspaceCache;

    private Provider<VersionStore> versionStore;

    /**
     * Combines SuitableAirspaceCache and VersionStore in case 10. The same instance feeds the tile
     * worker, TileVersionScheduler, TileCacheInterceptor and AirspaceMapViewModel.
     */
    private Provider<SuitableAirspaceCache2> suitableAirspaceCache2;

    /**
     * Holds the TileProbe from case 13. That probe is built with its own new OkHttpClient, created
     * once because of DoubleCheck.
     */
    private Provider<TileProbe> suitableAirspaceClock;

    private Provider<TileVersionScheduler> tileVersionScheduler;

    private Provider<WorkerAssistedFactory> tileVersionWorkerFactory;

    private Provider<WorkerAssistedFactory> weatherCleanupWorkerFactory;

    private Provider<WorkerAssistedFactory> apkDownloadWorkerFactory;

    private Provider<ConnectivityMonitor> connectivityMonitor;

    private Provider<AirspaceSyncScheduler> airspaceSyncScheduler;

    private Provider<TileCacheInterceptor> tileCacheInterceptor;

    private Provider<DataStoreRepository> dataStoreRepository;

    private Provider<SplashAdPresenter> splashAdPresenter;

    private Provider<HotStartSplashAdController> hotStartSplashAdController;

    private Provider<PrivacyRepository> privacyRepository;

    private Provider<ConsentRepository> consentRepository;

    private Provider<AppInitializer> appInitializer;

    private Provider<WeatherRepository> weatherRepository;

    private Provider<PayRepository> payRepository;

    private Provider<CallbackStore> callbackStore;

    private Provider<SplashAdLaunchPolicyImpl> splashAdLaunchPolicy;

    /**
     * The Preferences DataStore built once from the application context in case 29. Within this
     * class, only PreferenceStore (case 28) reads it.
     */
    private Provider<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> dataStore;

    /**
     * Unscoped provider for case 28: every get() on this field would build a new PreferenceStore.
     * AirspaceMapViewModel uses the cached preferenceRepository instead.
     */
    private Provider<PreferenceStore> preferenceStoreProvider;

    /**
     * DoubleCheck wrapper around preferenceStoreProvider, so all users get one PreferenceStore.
     */
    private Provider<PreferenceStore> preferenceRepository;

    /**
     * Unscoped provider for case 30: each get() builds a new GeocoderImpl. The cached instance is
     * in locationGeocoder.
     */
    private Provider<GeocoderImpl> geocoderImplProvider;

    /**
     * Cached GeocoderImpl shared by AirspaceMapViewModel and WeatherViewModel.
     */
    private Provider<GeocoderImpl> locationGeocoder;

    /**
     * Both initialize steps run before the constructor returns, so no caller can reach a get()
     * while a provider field is still null. Splitting the work into two methods only divides the
     * assignments.
     */
    public SafeSkyComponentImpl(ApplicationContextModule appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);
      initialize2(appModuleParam);
    }

    private void initialize(final ApplicationContextModule appModuleParam) {
      // Ids do not follow field order. Dependencies resolve only when get() runs, so
      // airspaceDataCache (id 1) can be assigned after ssfNetwork (id 2) or before it; it reads
      // ssfNetwork only on its first get().
      this.ssfNetwork = DoubleCheck.provider(new SwitchingProvider<SsfNetwork>(self, 2));
      this.airspaceDataCache = DoubleCheck.provider(new SwitchingProvider<AirspaceDataCache>(self, 1));
      // SingleCheck rather than DoubleCheck: the factory is cached, but construction is not
      // guarded by a lock.
      this.airspaceSyncWorkerFactory = SingleCheck.provider(new SwitchingProvider<WorkerAssistedFactory>(self, 0));
      this.notificationStateHolder = DoubleCheck.provider(new SwitchingProvider<NotificationStateHolder>(self, 6));
      // AppSessionRepository and AircraftScanManager depend on each other through
      // ScanFlowCoordinator, so they are wired through delegates first.
      this.aircraftScanManager = new DelegateFactory<>();
      this.appSessionRepository = new DelegateFactory<>();
      this.tileSessionCoordinator = DoubleCheck.provider(new SwitchingProvider<TileSessionCoordinator>(self, 8));
      // ScanFlowCoordinator is assigned while both delegates are still empty. This works because
      // case 7 only wraps them in DoubleCheck.lazy and does not call get() on them during
      // construction.
      this.scanFlowCoordinator = DoubleCheck.provider(new SwitchingProvider<ScanFlowCoordinator>(self, 7));
      // setDelegate must run before anything calls get() on appSessionRepository, and each
      // DelegateFactory accepts a delegate only once. Calling setDelegate a second time throws
      // IllegalStateException.
      DelegateFactory.setDelegate(this.appSessionRepository, DoubleCheck.provider(new SwitchingProvider<AppSessionRepository>(self, 5)));
      DelegateFactory.setDelegate(this.aircraftScanManager, DoubleCheck.provider(new SwitchingProvider<AircraftScanManager>(self, 4)));
      // SendTrackingEndFlagWorker's factory reads aircraftScanManager, so it depends on the
      // delegate set just above.
      this.sendTrackingWorkerFactory = SingleCheck.provider(new SwitchingProvider<WorkerAssistedFactory>(self, 3));
      this.suitableAirspaceCache = DoubleCheck.provider(new SwitchingProvider<SuitableAirspaceCache>(self, 11));
      this.versionStore = DoubleCheck.provider(new SwitchingProvider<VersionStore>(self, 12));
      this.suitableAirspaceCache2 = DoubleCheck.provider(new SwitchingProvider<SuitableAirspaceCache2>(self, 10));
      this.suitableAirspaceClock = DoubleCheck.provider(new SwitchingProvider<TileProbe>(self, 13));
      // TileVersionScheduler needs tileSessionCoordinator and suitableAirspaceCache2. Both are
      // assigned above, though only their presence at get() time matters.
      this.tileVersionScheduler = DoubleCheck.provider(new SwitchingProvider<TileVersionScheduler>(self, 14));
      this.tileVersionWorkerFactory = SingleCheck.provider(new SwitchingProvider<WorkerAssistedFactory>(self, 9));
      // Ids 90 and 91 sit outside the 0–30 run. The switch matches every id explicitly, so a new
      // binding needs its own case, or get() throws AssertionError with that id.
      this.weatherCleanupWorkerFactory = SingleCheck.provider(new SwitchingProvider<WorkerAssistedFactory>(self, 90));
      this.apkDownloadWorkerFactory = SingleCheck.provider(new SwitchingProvider<WorkerAssistedFactory>(self, 91));
      this.connectivityMonitor = DoubleCheck.provider(new SwitchingProvider<ConnectivityMonitor>(self, 16));
      // AirspaceSyncScheduler (case 17) gets the WorkManager returned by createDataSource(), which
      // is called once because this provider is cached.
      this.airspaceSyncScheduler = DoubleCheck.provider(new SwitchingProvider<AirspaceSyncScheduler>(self, 17));
      this.tileCacheInterceptor = DoubleCheck.provider(new SwitchingProvider<TileCacheInterceptor>(self, 18));
      this.dataStoreRepository = DoubleCheck.provider(new SwitchingProvider<DataStoreRepository>(self, 19));
      this.splashAdPresenter = DoubleCheck.provider(new SwitchingProvider<SplashAdPresenter>(self, 21));
      // HotStartSplashAdController reads splashAdPresenter, appSessionRepository and
      // connectivityMonitor on its first get().
      this.hotStartSplashAdController = DoubleCheck.provider(new SwitchingProvider<HotStartSplashAdController>(self, 20));
      this.privacyRepository = DoubleCheck.provider(new SwitchingProvider<PrivacyRepository>(self, 22));
      this.consentRepository = DoubleCheck.provider(new SwitchingProvider<ConsentRepository>(self, 23));
    }

    private void initialize2(final ApplicationContextModule appModuleParam) {
      // AppInitializerImpl (case 15) takes ten constructor arguments. Its first get() therefore
      // builds the connectivity monitor, sync scheduler, tile coordinator, interceptor, tile
      // scheduler, data store repository, hot-start controller, privacy and consent repositories.
      // Through those, it also builds AppSessionRepository and ScanFlowCoordinator.
      this.appInitializer = DoubleCheck.provider(new SwitchingProvider<AppInitializer>(self, 15));
      this.weatherRepository = DoubleCheck.provider(new SwitchingProvider<WeatherRepository>(self, 24));
      this.payRepository = DoubleCheck.provider(new SwitchingProvider<PayRepository>(self, 25));
      this.callbackStore = DoubleCheck.provider(new SwitchingProvider<CallbackStore>(self, 26));
      this.splashAdLaunchPolicy = DoubleCheck.provider(new SwitchingProvider<SplashAdLaunchPolicyImpl>(self, 27));
      // The type is spelled out in full because the DataStore and Preferences classes are not
      // imported in this file.
      this.dataStore = DoubleCheck.provider(new SwitchingProvider<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>>(self, 29));
      // One expression stores the raw provider in preferenceStoreProvider and its DoubleCheck
      // wrapper in preferenceRepository. Both wrap the same SwitchingProvider (id 28).
      this.preferenceRepository = DoubleCheck.provider(this.preferenceStoreProvider = new SwitchingProvider<PreferenceStore>(self, 28));
      // Same pattern as the line above, for GeocoderImpl: the raw provider goes to
      // geocoderImplProvider and the cached wrapper to locationGeocoder.
      this.locationGeocoder = DoubleCheck.provider(this.geocoderImplProvider = new SwitchingProvider<GeocoderImpl>(self, 30));
    }

    /**
     * Entry point used on the application object. It delegates to injectApplication, which sets
     * the worker factory and the initializer.
     */
    @Override
    public void inject(SsfApplication ssfApplication) {
      injectApplication(ssfApplication);
    }

    /**
     * Returns the shared immutable empty set, so no entries are supplied for this setting.
     */
    @Override
    public Set getDisableFragmentGetContextFix() {
      return Collections.EMPTY_SET;
    }

    /**
     * Creates a new builder each call. Every ActivityRetainedCImpl built from it shares this
     * component's singletons but gets its own lifecycle provider.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(self);
    }

    /**
     * Returns a HiltWorkerFactory for WorkManager built from the worker map, not a view-model
     * factory. Each call creates a new factory over a freshly built map, while the per-worker
     * providers inside it are the cached fields.
     */
    public HiltWorkerFactory getViewModelFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(getViewModelFactoryProviders());
    }

    /**
     * Delegates to buildViewModelFactoryMap. The result is keyed by fully qualified worker class
     * name strings.
     */
    public Map getViewModelFactoryProviders() {
      return buildViewModelFactoryMap();
    }

    /**
     * MapBuilder keeps insertion order, and a repeated key overwrites the earlier value.
     * HiltWorkerFactory looks workers up by class name and returns null for a name missing from
     * this map.
     */
    public Map buildViewModelFactoryMap() {
      // The capacity of 5 equals the number of entries below. Add one to it for each worker added.
      MapBuilder builder = MapBuilder.newMapBuilder(5);
      // The key is a plain string, not a class reference. Renaming or moving
      // AirspaceDataSyncWorker needs a matching change here, or that worker no longer finds this
      // factory.
      builder.put("com.welvefen.safesky.core.data.AirspaceDataSyncWorker", airspaceSyncWorkerFactory);
      builder.put("com.welvefen.safesky.core.data.SendTrackingEndFlagWorker", sendTrackingWorkerFactory);
      // This key must equal SuitableAirspaceTileVersionWorker's full class name, including the
      // suitableairspace subpackage.
      builder.put("com.welvefen.safesky.core.data.suitableairspace.SuitableAirspaceTileVersionWorker", tileVersionWorkerFactory);
      builder.put("com.welvefen.safesky.core.data.WeatherStorageCleanupWorker", weatherCleanupWorkerFactory);
      builder.put("com.welvefen.safesky.feature.appupdate.ApkDownloadWorker", apkDownloadWorkerFactory);
      return builder.build();
    }

    /**
     * Not cached: each call wraps the single WeatherRepository in a new WeatherSource. Its only
     * caller here is WeatherViewModel2 (case 11 of the view-model provider).
     */
    public WeatherSource createWeatherSource() {
      return new WeatherSource(weatherRepository.get());
    }

    /**
     * Returns a WorkManager obtained from the application context through DataSourceProvider. It
     * is called by cases 17 and 19, each at most once because those providers are cached.
     */
    public androidx.work.WorkManager createDataSource() {
      return DataSourceProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
    }

    /**
     * The worker factory is set before appInitializer.get(). That call constructs
     * AppInitializerImpl and its whole dependency tree, so any constructor failure there surfaces
     * during application injection.
     */
    private SsfApplication injectApplication(SsfApplication instance) {
      ApplicationInjector.injectViewModelFactory(instance, getViewModelFactory());
      ApplicationInjector.injectAppInitializer(instance, appInitializer.get());
      return instance;
    }

    /**
     * One class serves every application-level binding: id selects the case, and the result is
     * cast to T without a check. A field must pair its declared type with the id whose case builds
     * that type, or the mismatch shows up as a ClassCastException where the value is used.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SafeSkyComponentImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SafeSkyComponentImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases reach other bindings through singletonCImpl. Scoped dependencies therefore come
        // back as the shared instance, while plain helpers such as createDataSource() run again on
        // every call.
        switch (id) {
          case 0:
          // The factory is created once. Each create() builds a new worker from the Context and
          // WorkerParameters passed in, plus the shared AirspaceDataCache.
          return (T) new WorkerAssistedFactory() {
            @Override
            public AirspaceDataSyncWorker create(Context arg0, WorkerParameters arg1) {
              return new AirspaceDataSyncWorker(arg0, arg1, singletonCImpl.airspaceDataCache.get());
            }
          };

          case 1:
          // Uses the Application from the module along with the cached SsfNetwork, so asking for
          // the cache also creates the network client if it does not exist yet.
          return (T) new AirspaceDataCache(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.ssfNetwork.get());

          case 2:
          return (T) new SsfNetwork(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 3:
          return (T) new WorkerAssistedFactory() {
            @Override
            public SendTrackingEndFlagWorker create(Context arg0, WorkerParameters arg1) {
              // Every SendTrackingEndFlagWorker gets the same AircraftScanManager, reached through
              // its DelegateFactory.
              return new SendTrackingEndFlagWorker(arg0, arg1, singletonCImpl.aircraftScanManager.get());
            }
          };

          case 4:
          // The appSessionRepository.get() here may first create AppSessionRepository and, through
          // it, ScanFlowCoordinator. That coordinator holds only a Lazy of this manager, so it
          // does not re-enter case 4.
          return (T) new AircraftScanManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.ssfNetwork.get(), singletonCImpl.appSessionRepository.get());

          case 5:
          // Needs the network, the notification state and ScanFlowCoordinator. Asking for it can
          // therefore build ScanFlowCoordinator first, which in turn builds
          // NotificationStateHolder if needed.
          return (T) new AppSessionRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.ssfNetwork.get(), singletonCImpl.notificationStateHolder.get(), singletonCImpl.scanFlowCoordinator.get());

          case 6:
          return (T) new NotificationStateHolder(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 7:
          // Trace of the loop: appSessionRepository.get() runs case 5, which calls
          // scanFlowCoordinator.get() and lands here. This case wraps aircraftScanManager and
          // tileSessionCoordinator in Lazy without building them, so case 5 can finish. Calling
          // get() on either one here instead would re-enter appSessionRepository before it has an
          // instance.
          return (T) new ScanFlowCoordinator(DoubleCheck.lazy(singletonCImpl.aircraftScanManager), DoubleCheck.lazy(singletonCImpl.tileSessionCoordinator), singletonCImpl.notificationStateHolder.get());

          case 8:
          // AppSettingsHolder.getCurrent() is read once, on the coordinator's first get(), because
          // DoubleCheck caches the result.
          return (T) new TileSessionCoordinator(singletonCImpl.appSessionRepository.get(), AppSettingsHolder.getCurrent());

          case 9:
          return (T) new WorkerAssistedFactory() {
            @Override
            public SuitableAirspaceTileVersionWorker create(Context arg0,
                WorkerParameters arg1) {
              // ZoneProvider.provideZone() runs on every create(), while the other four injected
              // arguments are shared singletons.
              return new SuitableAirspaceTileVersionWorker(arg0, arg1, singletonCImpl.tileSessionCoordinator.get(), singletonCImpl.suitableAirspaceCache2.get(), singletonCImpl.suitableAirspaceClock.get(), singletonCImpl.tileVersionScheduler.get(), ZoneProvider.provideZone());
            }
          };

          case 10:
          // Receives AppSettingsHolder.getCurrent() as it is at this object's first construction,
          // in the same way as case 8.
          return (T) new SuitableAirspaceCache2(singletonCImpl.suitableAirspaceCache.get(), singletonCImpl.versionStore.get(), AppSettingsHolder.getCurrent());

          case 11:
          // Needs only the context and a clock from ClockProvider. TileCacheInterceptor (case 18)
          // takes its own clock from the same provider call.
          return (T) new SuitableAirspaceCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.appModule), ClockProvider.provideClock());

          case 12:
          return (T) new VersionStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.appModule));

          case 13:
          // The OkHttpClient is created here and owned by this TileProbe. Because the field is
          // cached, only one such client is built.
          return (T) new TileProbe(new okhttp3.OkHttpClient());

          case 14:
          // Takes the zone and settings at construction, along with the shared tile coordinator
          // and cache.
          return (T) new TileVersionScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.appModule), singletonCImpl.tileSessionCoordinator.get(), singletonCImpl.suitableAirspaceCache2.get(), ZoneProvider.provideZone(), AppSettingsHolder.getCurrent());

          case 15:
          // The field is typed AppInitializer, but this case builds the concrete
          // AppInitializerImpl. injectApplication and SplashAdController receive this one
          // instance.
          return (T) new AppInitializerImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.connectivityMonitor.get(), singletonCImpl.airspaceSyncScheduler.get(), singletonCImpl.tileSessionCoordinator.get(), singletonCImpl.tileCacheInterceptor.get(), singletonCImpl.tileVersionScheduler.get(), singletonCImpl.dataStoreRepository.get(), singletonCImpl.hotStartSplashAdController.get(), singletonCImpl.privacyRepository.get(), singletonCImpl.consentRepository.get());

          case 16:
          return (T) new ConnectivityMonitor(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 17:
          // AirspaceSyncScheduler and DataStoreRepository (case 19) each receive the WorkManager
          // from createDataSource().
          return (T) new AirspaceSyncScheduler(singletonCImpl.createDataSource());

          case 18:
          // Needs tileSessionCoordinator, so building the interceptor may also build
          // AppSessionRepository and ScanFlowCoordinator.
          return (T) new TileCacheInterceptor(singletonCImpl.tileSessionCoordinator.get(), singletonCImpl.suitableAirspaceCache2.get(), ClockProvider.provideClock());

          case 19:
          return (T) new DataStoreRepository(singletonCImpl.createDataSource());

          case 20:
          // Requesting this controller also creates the AppSessionRepository, SplashAdPresenter
          // and ConnectivityMonitor singletons if they are not yet built.
          return (T) new HotStartSplashAdController(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.appSessionRepository.get(), singletonCImpl.splashAdPresenter.get(), singletonCImpl.connectivityMonitor.get());

          case 21:
          // No dependencies. The single presenter is shared by HotStartSplashAdController and
          // HotStartSplashAdActivity.
          return (T) new SplashAdPresenter();

          case 22:
          // PrivacyRepository and ConsentRepository (case 23) are built the same way, from the
          // Application and the shared session repository.
          return (T) new PrivacyRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.appSessionRepository.get());

          case 23:
          return (T) new ConsentRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.appSessionRepository.get());

          case 24:
          return (T) new WeatherRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.ssfNetwork.get());

          case 25:
          return (T) new PayRepository(singletonCImpl.ssfNetwork.get());

          case 26:
          // One CallbackStore with no dependencies, shared by WXPayEntryActivity,
          // SubscribeVipActivity and BaseSheetFragment.
          return (T) new CallbackStore();

          case 27:
          return (T) new SplashAdLaunchPolicyImpl();

          case 28:
          // Calls dataStore.get(), so at the latest the DataStore is created when the first
          // PreferenceStore is created.
          return (T) new PreferenceStore(singletonCImpl.dataStore.get());

          case 29:
          // Built from the application context through DataStoreModule. It is cached by
          // DoubleCheck, so the whole graph uses one DataStore instance.
          return (T) DataStoreModule_ProvideDataStoreFactory.provideDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.appModule));

          case 30:
          // Each call builds a GeocoderImpl. Only the DoubleCheck wrapper in locationGeocoder
          // limits it to one instance for consumers.
          return (T) new GeocoderImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.appModule));

          case 90:
          return (T) new WorkerAssistedFactory() {
            @Override
            public WeatherStorageCleanupWorker create(Context arg0, WorkerParameters arg1) {
              // This worker takes nothing from the graph beyond the Context and WorkerParameters
              // that WorkManager passes to create().
              return new WeatherStorageCleanupWorker(arg0, arg1);
            }
          };

          case 91:
          return (T) new WorkerAssistedFactory() {
            @Override
            public ApkDownloadWorker create(Context arg0, WorkerParameters arg1) {
              // Like case 90, the factory only forwards the Context and WorkerParameters it
              // receives.
              return new ApkDownloadWorker(arg0, arg1);
            }
          };

          // Reached only when a field was paired with an id that has no case. The AssertionError
          // carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builds one retained-activity component. savedStateHandleHolder() must be called first; a null
   * holder fails at once, and a missing one makes build() throw IllegalStateException.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SafeSkyComponentImpl singletonCImpl;

    private SavedStateHandleHolder owner;

    private ActivityRetainedCBuilder(SafeSkyComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder owner) {
      this.owner = Preconditions.checkNotNull(owner);
      return this;
    }

    @Override
    public ActivityRetainedC build() {
      // Fails with IllegalStateException if savedStateHandleHolder() was never called on this
      // builder.
      Preconditions.checkBuilderRequirement(owner, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, owner);
    }
  }

  /**
   * Child of the application component that exists per retained activity scope. Activity
   * components built from it reach singletons through singletonCImpl.
   */
  private static final class ActivityRetainedCImpl extends ActivityRetainedC {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl self = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycle;

    private ActivityRetainedCImpl(SafeSkyComponentImpl singletonCImpl,
        SavedStateHandleHolder owner) {
      this.singletonCImpl = singletonCImpl;
      initialize(owner);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Creates a new builder on every call, tied to this retained component. Every activity
      // component built from it shares this component's lifecycle provider.
      return new ActivityCBuilder(singletonCImpl, self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Cached per retained component, so every call on the same instance returns one lifecycle
      // object.
      return activityRetainedLifecycle.get();
    }

    private void initialize(final SavedStateHandleHolder owner) {
      this.activityRetainedLifecycle = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, self, 0));
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SafeSkyComponentImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SafeSkyComponentImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Obtains the lifecycle object from the retained-component lifecycle module.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs the Activity before build(). A null activity fails at once, and a missing one makes
   * build() throw IllegalStateException.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SafeSkyComponentImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component. It adds one cached object, the navigator, and otherwise passes
   * singletons from the application component into activities and fragments.
   */
  private static final class ActivityCImpl extends ActivityC {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl self = this;

    private final Activity activity;

    /**
     * One ActivityNavigator per activity component, cached by DoubleCheck. It is shared by every
     * FlyZoneFragment injected through this component.
     */
    private Provider<ActivityNavigator> navigator;

    private ActivityCImpl(SafeSkyComponentImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activityParam;
      initialize(activityParam);
    }

    @Override
    public Map getViewModelKeys() {
      // Wraps the class-name-keyed map in a LazyClassKeyMap, so lookups can be made by class while
      // the keys stay strings.
      return LazyClassKeyMap.of(buildViewModelKeyMap());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Passes a new ViewModelCBuilder on each call. That builder holds only the application and
      // retained components, so view models can never receive this activity's navigator.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Empty inject methods set nothing on the activity. Only seven activities receive fields:
     * MainActivity, HotStartSplashAdActivity, OneClickScanSkyActivity, SubscribeSuccessActivity,
     * WeatherActivity, WXPayEntryActivity and SubscribeVipActivity.
     */
    @Override
    public void injectAppLaunchActivity(AppLaunchActivity arg0) {
    }

    @Override
    public void injectNotificationActivity(NotificationActivity arg0) {
    }

    @Override
    public void injectAccountSecurityActivity(AccountSecurityActivity arg0) {
    }

    @Override
    public void injectMainActivity(MainActivity arg0) {
      // Sets the notification state, session repository and pay repository, all taken from the
      // application component.
      populateMainActivity(arg0);
    }

    @Override
    public void injectHotStartSplashAdActivity(HotStartSplashAdActivity arg0) {
      populateHotStartSplashAdActivity(arg0);
    }

    @Override
    public void injectOrderDetailActivity(OrderDetailActivity arg0) {
    }

    @Override
    public void injectChatBotActivity(ChatBotActivity arg0) {
    }

    @Override
    public void injectOrderListActivity(OrderListActivity arg0) {
    }

    @Override
    public void injectLoginActivity(LoginActivity arg0) {
    }

    @Override
    public void injectMenuDemoActivity(MenuDemoActivity arg0) {
    }

    @Override
    public void injectOneClickScanSkyActivity(OneClickScanSkyActivity arg0) {
      // Sets only the shared WeatherRepository, the same one WeatherActivity receives.
      populateOneClickScanSkyActivity(arg0);
    }

    @Override
    public void injectSubscribeSuccessActivity(SubscribeSuccessActivity arg0) {
      populateSubscribeSuccessActivity(arg0);
    }

    @Override
    public void injectMyDeviceActivity(MyDeviceActivity arg0) {
    }

    @Override
    public void injectVIPCenterActivity(VIPCenterActivity arg0) {
    }

    @Override
    public void injectWeatherActivity(WeatherActivity arg0) {
      populateWeatherActivity(arg0);
    }

    @Override
    public void injectProfileActivity(ProfileActivity arg0) {
    }

    @Override
    public void injectWXPayEntryActivity(WXPayEntryActivity arg0) {
      // Sets the shared CallbackStore. SubscribeVipActivity and BaseSheetFragment receive the same
      // instance, so this store is the one link between them set up here.
      populateWXPayEntryActivity(arg0);
    }

    @Override
    public void injectSubscribeVipActivity(SubscribeVipActivity arg0) {
      populateSubscribeVipActivity(arg0);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity arg0) {
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Creates a new builder each call, bound to the application and retained components only.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment components built from it keep this activity component, which is how
      // FlyZoneFragment reaches the navigator.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, self);
    }

    private void initialize(final Activity activityParam) {
      // id 0 is the only case in this component's SwitchingProvider.
      this.navigator = DoubleCheck.provider(new SwitchingProvider<ActivityNavigator>(singletonCImpl, activityRetainedCImpl, self, 0));
    }

    /**
     * The order of the three injector calls does not matter: each reads a cached singleton
     * independently.
     */
    private MainActivity populateMainActivity(MainActivity instance) {
      MainActivityInjector.injectNotificationStateHolder(instance, singletonCImpl.notificationStateHolder.get());
      MainActivityInjector.injectAppRepository(instance, singletonCImpl.appSessionRepository.get());
      MainActivityInjector.injectPayRepository(instance, singletonCImpl.payRepository.get());
      return instance;
    }

    private HotStartSplashAdActivity populateHotStartSplashAdActivity(
        HotStartSplashAdActivity instance) {
      // The hot-start activity gets the same SplashAdPresenter that HotStartSplashAdController
      // holds.
      HotStartSplashAdInjector.injectAppRepository(instance, singletonCImpl.appSessionRepository.get());
      HotStartSplashAdInjector.injectSplashPresenter(instance, singletonCImpl.splashAdPresenter.get());
      return instance;
    }

    private OneClickScanSkyActivity populateOneClickScanSkyActivity(
        OneClickScanSkyActivity instance) {
      OneClickScanSkyInjector.injectWeatherRepository(instance, singletonCImpl.weatherRepository.get());
      return instance;
    }

    private SubscribeSuccessActivity populateSubscribeSuccessActivity(
        SubscribeSuccessActivity instance) {
      SubscribeSuccessInjector.injectAppRepository(instance, singletonCImpl.appSessionRepository.get());
      return instance;
    }

    private WeatherActivity populateWeatherActivity(WeatherActivity instance) {
      WeatherActivityInjector.injectWeatherRepository(instance, singletonCImpl.weatherRepository.get());
      return instance;
    }

    private WXPayEntryActivity populateWXPayEntryActivity(WXPayEntryActivity instance) {
      WXPayEntryInjector.injectCallbackStore(instance, singletonCImpl.callbackStore.get());
      return instance;
    }

    private SubscribeVipActivity populateSubscribeVipActivity(SubscribeVipActivity instance) {
      SubscribeVipInjector.injectCallbackStore(instance, singletonCImpl.callbackStore.get());
      return instance;
    }

    /**
     * Maps class-name constants to values from each Factories.create() call. Capacity 29 matches
     * the number of entries, and ViewModelCImpl.buildViewModelMap lists the providers for the same
     * 29 view models in the same order.
     */
    public Map buildViewModelKeyMap() {
      MapBuilder builder = MapBuilder.newMapBuilder(29);
      builder.put(PhoneAuthViewModelKeys.CLASS_NAME, PhoneAuthViewModelFactories.create());
      builder.put(SplashAdControllerKeys.CLASS_NAME, SplashAdControllerFactories.create());
      builder.put(UpdateViewModelKeys.CLASS_NAME, UpdateViewModelFactories.create());
      builder.put(ChatViewModelKeys.CLASS_NAME, ChatViewModelFactories.create());
      builder.put(LogoutViewModelKeys.CLASS_NAME, LogoutViewModelFactories.create());
      builder.put(ScanViewModelKeys.CLASS_NAME, ScanViewModelFactories.create());
      builder.put(DroneIdViewModelKeys.CLASS_NAME, DroneIdViewModelFactories.create());
      builder.put(DroneViewModelKeys.CLASS_NAME, DroneViewModelFactories.create());
      builder.put(AirspaceMapViewModelKeys.CLASS_NAME, AirspaceMapViewModelFactories.create());
      builder.put(GattViewModelKeys.CLASS_NAME, GattViewModelFactories.create());
      builder.put(GroundViewModelKeys.CLASS_NAME, GroundViewModelFactories.create());
      builder.put(WeatherViewModel2Keys.CLASS_NAME, WeatherViewModel2Factories.create());
      builder.put(AuthViewModelKeys.CLASS_NAME, AuthViewModelFactories.create());
      builder.put(MainViewModelKeys.CLASS_NAME, MainViewModelFactories.create());
      builder.put(ProfileViewModelKeys.CLASS_NAME, ProfileViewModelFactories.create());
      builder.put(SavedStateViewModelKeys.CLASS_NAME, SavedStateViewModelFactories.create());
      builder.put(DeviceViewModelKeys.CLASS_NAME, DeviceViewModelFactories.create());
      builder.put(NotificationViewModelKeys.CLASS_NAME, NotificationViewModelFactories.create());
      // This key comes from PayListNames.listClassName rather than a Keys class. ViewModelCImpl
      // registers the same view model under PayListRoute.LIST_CLASS_NAME.
      builder.put(PayListNames.listClassName, PayListViewModelFactories.create());
      builder.put(OrderRefundViewModelKeys.CLASS_NAME, OrderRefundViewModelFactories.create());
      builder.put(ChangePasswordViewModelKeys.CLASS_NAME, ChangePasswordViewModelFactories.create());
      builder.put(SettingsViewModelKeys.CLASS_NAME, SettingsViewModelFactories.create());
      builder.put(LanguageViewModelKeys.CLASS_NAME, LanguageViewModelFactories.create());
      builder.put(FlyPreferencesViewModelKeys.CLASS_NAME, FlyPreferencesViewModelFactories.create());
      builder.put(SubscribeViewModelKeys.CLASS_NAME, SubscribeViewModelFactories.create());
      builder.put(UavViewModelKeys.CLASS_NAME, UavViewModelFactories.create());
      builder.put(PayCenterViewModelKeys.CLASS_NAME, PayCenterViewModelFactories.create());
      builder.put(VerificationViewModelKeys.CLASS_NAME, VerificationViewModelFactories.create());
      builder.put(WeatherViewModelKeys.CLASS_NAME, WeatherViewModelFactories.create());
      return builder.build();
    }

    /**
     * Per-activity counterpart of the application SwitchingProvider. It carries the activity
     * component so cases can read the Activity.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SafeSkyComponentImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final int id;

      SwitchingProvider(SafeSkyComponentImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Built from the activity this component was created with, so each activity gets its own
          // navigator.
          return (T) new ActivityNavigator(activityCImpl.activity);

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires a Fragment before build(). A null fragment fails at once, and a missing one makes
   * build() throw IllegalStateException.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SafeSkyComponentImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentC build() {
      // The fragment is checked here, but FragmentCImpl does not keep it.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Needs both a SavedStateHandle and a ViewModelLifecycle before build(). Either one missing
   * makes build() throw IllegalStateException.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle owner;

    private ViewModelCBuilder(SafeSkyComponentImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle owner) {
      this.owner = Preconditions.checkNotNull(owner);
      return this;
    }

    @Override
    public ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(owner, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, owner);
    }
  }

  /**
   * Built per view model by ViewModelCBuilder. None of its providers is wrapped in DoubleCheck, so
   * every get() constructs a new view model.
   */
  private static final class ViewModelCImpl extends ViewModelC {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl self = this;

    /**
     * The handle given to the builder. Only MenuDemoViewModel, SubscribeViewModel and
     * WeatherViewModel receive it.
     */
    private final SavedStateHandle savedStateHandle;

    private Provider<PhoneAuthViewModel> phoneAuthViewModel;

    private Provider<SplashAdController> splashAdController;

    private Provider<UpdateViewModel> updateViewModel;

    private Provider<ChatViewModel> chatViewModel;

    private Provider<LogoutViewModel> logoutViewModel;

    private Provider<ScanViewModel> scanViewModel;

    private Provider<DroneIdViewModel> droneIdViewModel;

    private Provider<DroneViewModel> droneViewModel;

    private Provider<AirspaceMapViewModel> airspaceMapViewModel;

    private Provider<GattViewModel> gattViewModel;

    private Provider<GroundViewModel> groundViewModel;

    private Provider<WeatherViewModel2> weatherViewModel2;

    private Provider<AuthViewModel> authViewModel;

    private Provider<MainViewModel> mainViewModel;

    private Provider<ProfileViewModel> profileViewModel;

    private Provider<MenuDemoViewModel> savedStateViewModel;

    private Provider<DeviceViewModel> deviceViewModel;

    private Provider<NotificationViewModel> notificationViewModel;

    private Provider<PayListViewModel> payListViewModel;

    private Provider<OrderRefundViewModel> orderRefundViewModel;

    private Provider<ChangePasswordViewModel> changePasswordViewModel;

    private Provider<SettingsViewModel> settingsViewModel;

    private Provider<LanguageViewModel> languageViewModel;

    private Provider<FlyPreferencesViewModel> flyPreferencesViewModel;

    private Provider<SubscribeViewModel> subscribeViewModel;

    private Provider<UavViewModel> uavViewModel;

    private Provider<PayCenterViewModel> payCenterViewModel;

    private Provider<VerificationViewModel> verificationViewModel;

    private Provider<WeatherViewModel> weatherViewModel;

    private ViewModelCImpl(SafeSkyComponentImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle owner) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, owner);
      initialize2(savedStateHandleParam, owner);
    }

    /**
     * Wraps the provider map in a LazyClassKeyMap so it can be looked up by class while the keys
     * stay strings.
     */
    @Override
    public Map getHiltViewModelMap() {
      return LazyClassKeyMap.of(buildViewModelMap());
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // Shared immutable empty map: no assisted view-model factories are registered.
      return Collections.EMPTY_MAP;
    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle owner) {
      // Plain SwitchingProviders without caching. Ids 0–28 match the cases in this component's
      // get(), and the numbering continues in initialize2.
      this.phoneAuthViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 0);
      this.splashAdController = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 1);
      this.updateViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 2);
      this.chatViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 3);
      this.logoutViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 4);
      this.scanViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 5);
      this.droneIdViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 6);
      this.droneViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 7);
      this.airspaceMapViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 8);
      this.gattViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 9);
      this.groundViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 10);
      this.weatherViewModel2 = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 11);
      this.authViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 12);
      this.mainViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 13);
      this.profileViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 14);
      this.savedStateViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 15);
      this.deviceViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 16);
      this.notificationViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 17);
      this.payListViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 18);
      this.orderRefundViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 19);
      this.changePasswordViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 20);
      this.settingsViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 21);
      this.languageViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 22);
      this.flyPreferencesViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 23);
      this.subscribeViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 24);
    }

    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle owner) {
      // Continues the id sequence from initialize at 25.
      this.uavViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 25);
      this.payCenterViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 26);
      this.verificationViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 27);
      this.weatherViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, self, 28);
    }

    /**
     * A new BluetoothLeRepository on every call, built from the Application. Only GattViewModel
     * (case 9) calls it.
     */
    private BluetoothLeRepository createBluetoothLeRepository() {
      return new BluetoothLeRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));
    }

    /**
     * Each call wraps the shared SsfNetwork in a new AccountRemover. LogoutViewModel is its only
     * user.
     */
    private AccountRemover createAccountRemover() {
      return new AccountRemover(singletonCImpl.ssfNetwork.get());
    }

    private DroneIdRepository createDroneIdRepository() {
      return new DroneIdRepository(singletonCImpl.ssfNetwork.get());
    }

    private GattSettingRepository createGattSettingRepository() {
      return new GattSettingRepository(singletonCImpl.ssfNetwork.get());
    }

    private GroundRepository createGroundRepository() {
      return new GroundRepository(singletonCImpl.ssfNetwork.get());
    }

    /**
     * Each value is a provider field rather than an instance, so a view model is built only when
     * the map entry's get() is called.
     */
    private Map buildViewModelMap() {
      MapBuilder builder = MapBuilder.newMapBuilder(29);
      builder.put(PhoneAuthViewModelKey.CLASS_NAME, phoneAuthViewModel);
      builder.put(SplashAdControllerKey.CLASS_NAME, splashAdController);
      builder.put(UpdateViewModelKey.CLASS_NAME, updateViewModel);
      builder.put(ChatViewModelKey.CLASS_NAME, chatViewModel);
      builder.put(LogoutViewModelKey.CLASS_NAME, logoutViewModel);
      builder.put(ScanViewModelKey.CLASS_NAME, scanViewModel);
      builder.put(DroneIdViewModelKey.CLASS_NAME, droneIdViewModel);
      builder.put(DroneViewModelKey.CLASS_NAME, droneViewModel);
      builder.put(AirspaceMapViewModelKey.CLASS_NAME, airspaceMapViewModel);
      builder.put(GattViewModelKey.CLASS_NAME, gattViewModel);
      builder.put(GroundViewModelKey.CLASS_NAME, groundViewModel);
      builder.put(WeatherViewModel2Key.CLASS_NAME, weatherViewModel2);
      builder.put(AuthViewModelKey.CLASS_NAME, authViewModel);
      builder.put(MainViewModelKey.CLASS_NAME, mainViewModel);
      builder.put(ProfileViewModelKey.CLASS_NAME, profileViewModel);
      builder.put(SavedStateViewModelKey.CLASS_NAME, savedStateViewModel);
      builder.put(DeviceViewModelKey.CLASS_NAME, deviceViewModel);
      builder.put(NotificationViewModelKey.CLASS_NAME, notificationViewModel);
      // PayListViewModel is keyed by PayListRoute.LIST_CLASS_NAME, unlike the Key-class constants
      // used for the other entries.
      builder.put(PayListRoute.LIST_CLASS_NAME, payListViewModel);
      builder.put(OrderRefundViewModelKey.CLASS_NAME, orderRefundViewModel);
      builder.put(ChangePasswordViewModelKey.CLASS_NAME, changePasswordViewModel);
      builder.put(SettingsViewModelKey.CLASS_NAME, settingsViewModel);
      builder.put(LanguageViewModelKey.CLASS_NAME, languageViewModel);
      builder.put(FlyPreferencesViewModelKey.CLASS_NAME, flyPreferencesViewModel);
      builder.put(SubscribeViewModelKey.CLASS_NAME, subscribeViewModel);
      builder.put(UavViewModelKey.CLASS_NAME, uavViewModel);
      builder.put(PayCenterViewModelKey.CLASS_NAME, payCenterViewModel);
      builder.put(VerificationViewModelKey.CLASS_NAME, verificationViewModel);
      builder.put(WeatherViewModelKey.CLASS_NAME, weatherViewModel);
      return builder.build();
    }

    private DeviceRepository createDeviceRepository() {
      return new DeviceRepository(singletonCImpl.ssfNetwork.get());
    }

    private OrderListRepository createOrderListRepository() {
      return new OrderListRepository(singletonCImpl.ssfNetwork.get());
    }

    private OrderRepository createOrderRepository() {
      return new OrderRepository(singletonCImpl.ssfNetwork.get());
    }

    /**
     * Called by both ChangePasswordViewModel and VerificationViewModel, so each of them gets its
     * own PasswordRepository over the one SsfNetwork.
     */
    private PasswordRepository createPasswordRepository() {
      return new PasswordRepository(singletonCImpl.ssfNetwork.get());
    }

    private UavRepository createUavRepository() {
      return new UavRepository(singletonCImpl.ssfNetwork.get());
    }

    /**
     * Per-view-model SwitchingProvider. It reads singletons through singletonCImpl and per-call
     * repositories and the SavedStateHandle through viewModelCImpl.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SafeSkyComponentImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SafeSkyComponentImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) new PhoneAuthViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 1:
          // Pulls appInitializer. If the application has not yet triggered it, this builds
          // AppInitializerImpl and its whole dependency tree.
          return (T) new SplashAdController(singletonCImpl.appSessionRepository.get(), singletonCImpl.appInitializer.get(), singletonCImpl.splashAdLaunchPolicy.get());

          case 2:
          return (T) new UpdateViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 3:
          return (T) new ChatViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 4:
          return (T) new LogoutViewModel(viewModelCImpl.createAccountRemover(), singletonCImpl.appSessionRepository.get());

          case 5:
          // Needs aircraftScanManager, whose first get() may build AppSessionRepository and
          // ScanFlowCoordinator through the delegate chain.
          return (T) new ScanViewModel(singletonCImpl.aircraftScanManager.get());

          case 6:
          return (T) new DroneIdViewModel(viewModelCImpl.createDroneIdRepository(), singletonCImpl.appSessionRepository.get());

          case 7:
          return (T) new DroneViewModel(singletonCImpl.appSessionRepository.get(), singletonCImpl.aircraftScanManager.get());

          case 8:
          // Takes six shared singletons, including the cached preferenceRepository and
          // locationGeocoder rather than their unscoped providers.
          return (T) new AirspaceMapViewModel(singletonCImpl.appSessionRepository.get(), singletonCImpl.airspaceDataCache.get(), singletonCImpl.tileSessionCoordinator.get(), singletonCImpl.suitableAirspaceCache2.get(), singletonCImpl.preferenceRepository.get(), singletonCImpl.locationGeocoder.get());

          case 9:
          // Receives two new repositories per view model: Bluetooth LE from the Application and
          // the GATT settings repository over SsfNetwork.
          return (T) new GattViewModel(viewModelCImpl.createBluetoothLeRepository(), viewModelCImpl.createGattSettingRepository(), singletonCImpl.appSessionRepository.get());

          case 10:
          return (T) new GroundViewModel(viewModelCImpl.createGroundRepository(), singletonCImpl.appSessionRepository.get());

          case 11:
          // createWeatherSource() and weatherRepository.get() hand over a new WeatherSource and
          // the shared WeatherRepository that the source itself wraps.
          return (T) new WeatherViewModel2(singletonCImpl.createWeatherSource(), singletonCImpl.weatherRepository.get(), singletonCImpl.appSessionRepository.get());

          case 12:
          return (T) new AuthViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 13:
          return (T) new MainViewModel(singletonCImpl.appSessionRepository.get(), singletonCImpl.aircraftScanManager.get());

          case 14:
          return (T) new ProfileViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 15:
          // This field and its key are named for saved state, but they build a MenuDemoViewModel
          // from this component's SavedStateHandle.
          return (T) new MenuDemoViewModel(viewModelCImpl.savedStateHandle);

          case 16:
          return (T) new DeviceViewModel(viewModelCImpl.createDeviceRepository(), singletonCImpl.appSessionRepository.get());

          case 17:
          return (T) new NotificationViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.notificationStateHolder.get());

          case 18:
          return (T) new PayListViewModel(viewModelCImpl.createOrderListRepository(), singletonCImpl.appSessionRepository.get());

          case 19:
          // Gets a new OrderRepository along with the shared session and pay repositories.
          return (T) new OrderRefundViewModel(viewModelCImpl.createOrderRepository(), singletonCImpl.appSessionRepository.get(), singletonCImpl.payRepository.get());

          case 20:
          return (T) new ChangePasswordViewModel(viewModelCImpl.createPasswordRepository(), singletonCImpl.appSessionRepository.get());

          case 21:
          return (T) new SettingsViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 22:
          return (T) new LanguageViewModel(singletonCImpl.appSessionRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule));

          case 23:
          return (T) new FlyPreferencesViewModel(singletonCImpl.appSessionRepository.get());

          case 24:
          // The only payment view model that receives the SavedStateHandle.
          return (T) new SubscribeViewModel(singletonCImpl.payRepository.get(), singletonCImpl.appSessionRepository.get(), viewModelCImpl.savedStateHandle);

          case 25:
          return (T) new UavViewModel(viewModelCImpl.createUavRepository(), singletonCImpl.appSessionRepository.get());

          case 26:
          return (T) new PayCenterViewModel(singletonCImpl.appSessionRepository.get());

          case 27:
          // Builds its own PasswordRepository, separate from the one ChangePasswordViewModel gets
          // in case 20.
          return (T) new VerificationViewModel(viewModelCImpl.createPasswordRepository(), singletonCImpl.appSessionRepository.get());

          case 28:
          // Combines shared singletons with this component's SavedStateHandle. Its geocoder is the
          // same instance AirspaceMapViewModel uses.
          return (T) new WeatherViewModel(singletonCImpl.weatherRepository.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.appModule), singletonCImpl.locationGeocoder.get(), viewModelCImpl.savedStateHandle, singletonCImpl.appSessionRepository.get());

          // Thrown only for an id set in initialize or initialize2 that has no case here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-fragment component. It keeps its parent components but not the fragment, and it caches
   * nothing of its own.
   */
  private static final class FragmentCImpl extends FragmentC {
    private final SafeSkyComponentImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl self = this;

    private FragmentCImpl(SafeSkyComponentImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the host activity's component, so a fragment resolves view models through the
      // same key map and builder as its activity.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectBaseSheetFragment(BaseSheetFragment arg0) {
      // Every BaseSheetFragment receives the shared CallbackStore from the application component.
      populateBaseSheetFragment(arg0);
    }

    /**
     * The fragment's session repository, the source of its shop list.
     */
    @Override
    public void injectShoppingFragment(ShoppingFragment arg0) {
      // Assigns the field directly instead of going through an injector helper, so appRepository
      // must stay visible from this package.
      arg0.appRepository = singletonCImpl.appSessionRepository.get();
    }

    /**
     * Empty inject methods set nothing on the fragment. Only six fragments receive fields:
     * BaseSheetFragment, ShoppingFragment, WeatherHomeFragment, MeFragment,
     * WeatherHeightTableFragment and FlyZoneFragment.
     */
    @Override
    public void injectMapLayerBottomSheet(MapLayerBottomSheet arg0) {
    }

    @Override
    public void injectDeviceScanFragment(DeviceScanFragment arg0) {
    }

    @Override
    public void injectRidGattFragment(RidGattFragment arg0) {
    }

    @Override
    public void injectChatBotFragment(ChatBotFragment arg0) {
    }

    @Override
    public void injectWeatherHomeFragment(WeatherHomeFragment arg0) {
      populateWeatherHomeFragment(arg0);
    }

    @Override
    public void injectPrivacyDialogFragment(PrivacyDialogFragment arg0) {
    }

    @Override
    public void injectAddUVAFragment(AddUVAFragment arg0) {
    }

    @Override
    public void injectDeviceListFragment(DeviceListFragment arg0) {
    }

    @Override
    public void injectMyDeviceFragment(MyDeviceFragment arg0) {
    }

    @Override
    public void injectMeFragment(MeFragment arg0) {
      populateMeFragment(arg0);
    }

    @Override
    public void injectDeleteAccountVerifyIdentityFragment(
        DeleteAccountVerifyIdentityFragment arg0) {
    }

    @Override
    public void injectPwdLoginFragment(PwdLoginFragment arg0) {
    }

    @Override
    public void injectSetPwdFragment(SetPwdFragment arg0) {
    }

    @Override
    public void injectSetFlyPreferencesFragment(SetFlyPreferencesFragment arg0) {
    }

    @Override
    public void injectSettingsFragment(SettingsFragment arg0) {
    }

    @Override
    public void injectWeatherOverviewFragment(WeatherOverviewFragment arg0) {
    }

    @Override
    public void injectAddGroundFragment(AddGroundFragment arg0) {
    }

    @Override
    public void injectSetLanguageFragment(SetLanguageFragment arg0) {
    }

    @Override
    public void injectDroneScannerFragment(DroneScannerFragment arg0) {
    }

    @Override
    public void injectAddDroneIdFragment(AddDroneIdFragment arg0) {
    }

    @Override
    public void injectSetGenderFragment(SetGenderFragment arg0) {
    }

    @Override
    public void injectSetNewPhoneNumberFragment(SetNewPhoneNumberFragment arg0) {
    }

    @Override
    public void injectMapStyleBottomSheet(MapStyleBottomSheet arg0) {
    }

    @Override
    public void injectAppLaunchFragment(AppLaunchFragment arg0) {
    }

    @Override
    public void injectSmsLoginFragment(SmsLoginFragment arg0) {
    }

    @Override
    public void injectOidGattFragment(OidGattFragment arg0) {
    }

    @Override
    public void injectDeleteAccountPolicyFragment(DeleteAccountPolicyFragment arg0) {
    }

    @Override
    public void injectWeatherHeightTableFragment(WeatherHeightTableFragment arg0) {
      populateWeatherHeightTableFragment(arg0);
    }

    @Override
    public void injectAccountSecurityFragment(AccountSecurityFragment arg0) {
    }

    @Override
    public void injectProfileFragment(ProfileFragment arg0) {
    }

    @Override
    public void injectWeatherSettingsFragment(WeatherSettingsFragment arg0) {
    }

    @Override
    public void injectSetNicknameFragment(SetNicknameFragment arg0) {
    }

    @Override
    public void injectSetPwdVerifyIdentityFragment(SetPwdVerifyIdentityFragment arg0) {
    }

    @Override
    public void injectFlyZoneFragment(FlyZoneFragment arg0) {
      populateFlyZoneFragment(arg0);
    }

    @Override
    public void injectCountryCodeSelectorFragment(CountryCodeSelectorFragment arg0) {
    }

    @Override
    public void injectDeleteAccountSurveyFragment(DeleteAccountSurveyFragment arg0) {
    }

    @Override
    public void injectShareFragment(ShareFragment arg0) {
    }

    private BaseSheetFragment populateBaseSheetFragment(BaseSheetFragment instance) {
      BaseSheetInjector.injectCallbackStore(instance, singletonCImpl.callbackStore.get());
      return instance;
    }

    private FlyZoneFragment populateFlyZoneFragment(FlyZoneFragment instance) {
      // The navigator comes from the activity component, so every FlyZoneFragment in one activity
      // shares that activity's ActivityNavigator.
      FlyZoneFragmentInjector.injectNavigator(instance, activityCImpl.navigator.get());
      // The WeatherRepository is the application-wide instance, the same one the weather
      // activities and view models use.
      FlyZoneFragmentInjector.injectWeatherRepository(instance, singletonCImpl.weatherRepository.get());
      return instance;
    }

    private MeFragment populateMeFragment(MeFragment instance) {
      // Same NotificationStateHolder that MainActivity and NotificationViewModel receive, so all
      // three see one shared state object.
      MeFragmentInjector.injectNotificationStateHolder(instance, singletonCImpl.notificationStateHolder.get());
      return instance;
    }

    private WeatherHeightTableFragment populateWeatherHeightTableFragment(
        WeatherHeightTableFragment instance) {
      // WeatherHeightTableFragment and WeatherHomeFragment both receive the single
      // AppSessionRepository.
      WeatherHeightTableInjector.injectAppRepository(instance, singletonCImpl.appSessionRepository.get());
      return instance;
    }

    private WeatherHomeFragment populateWeatherHomeFragment(WeatherHomeFragment instance) {
      WeatherHomeInjector.injectAppRepository(instance, singletonCImpl.appSessionRepository.get());
      return instance;
    }
  }
}
