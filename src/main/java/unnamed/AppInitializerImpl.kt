/*
 * Runs app startup: initialize() sets the Mapbox token, registers a Coil image loader and starts
 * several services, and in the main process only, it reads the stored privacy consent. When
 * consent is true, initializeSdks() runs on the main dispatcher under initMutex. It sets up the
 * push and analytics SDKs, calls mapInit and queues an airspace sync, and records each success in
 * a flag so later runs skip finished steps. scheduleRetry() then runs initializeSdks() again, up
 * to two times, while any of those flags is still false.
 */
package unnamed

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import cn.jpush.android.api.JPushInterface
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import com.welvefen.safesky.R
import com.welvefen.safesky.core.data.suitableairspace.TileVersionScheduler
import com.mapbox.common.HttpServiceFactory
import com.mapbox.common.MapboxOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class AppInitializerImpl(
    private val app: Application,
    private val mapInit: Initializable,
    private val airspaceSync: AirspaceSyncScheduler,
    private val dataLoader: TileSessionCoordinator,
    private val httpInterceptor: TileCacheInterceptor,
    private val suitableAirspace: TileVersionScheduler,
    private val weatherSource: DataStoreRepository,
    private val privacyHelper: HotStartSplashAdController,
    private val scheduler: PrivacyRepository,
    private val storage: ConsentRepository
) : AppInitializer {

    /**
     * Serialises initializeSdks(), so a retry and a consent-driven call never run their steps at
     * once; the SDK flags are written only while this lock is held.
     */
    private val initMutex = Mutex()
    /**
     * SupervisorJob keeps one failed child from cancelling retries launched later in this scope.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var umengInitialized = false
    private var jpushInitialized = false
    private var airspaceSynced = false
    /**
     * Never reset, so across this object's life at most two retries are scheduled.
     */
    private var retryCount = 0
    /**
     * True from scheduling a retry until it starts, so repeated calls cannot stack several delayed
     * retries.
     */
    private var refreshPending = false

    override fun initialize() {
        setMapboxToken()
        initImageCache()
        privacyHelper.register()
        UmengInitializer.preInit(app)
        Analytics.init(app)
        // Storage, the scheduler and the consent check run only in the process whose name equals
        // the package name; other processes of the app skip them.
        if (Application.getProcessName() == app.packageName) {
            storage.init()
            scheduler.start()
            checkPrivacyConsent()
        }
        // Warm-up runs on the IO pool and is not awaited, so initialize() returns without waiting
        // for it.
        ioScope.launch {
            StartupWarmup.warmUp(app)
        }
        dataLoader.start()
        suitableAirspace.start()
        weatherSource.start()
        HttpServiceFactory.setHttpServiceInterceptor(httpInterceptor)
        JPushInterface.setDebugMode(false)
    }

    override suspend fun initializeSdks() {
        withContext(Dispatchers.Main.immediate) {
            initMutex.withLock {
                Analytics.onInitStart()
                // Each flagged step sets its flag only after its call returns, so an exception
                // leaves the flag false and the step is tried again on the next run.
                if (!umengInitialized) {
                    try {
                        UmengInitializer.init(app)
                        umengInitialized = true
                        Analytics.onUmengReady()
                    } catch (e: Exception) {
                        Log.e("AppInitializer", "友盟初始化失败", e)
                    }
                }
                if (!jpushInitialized) {
                    try {
                        JPushInterface.init(app)
                        jpushInitialized = true
                    } catch (ex: Exception) {
                        Log.e("AppInitializer", "极光初始化失败", ex)
                    }
                }
                // This step has no flag, so it runs on every call, including each retry.
                try {
                    mapInit.initialize()
                } catch (e: Exception) {
                    Log.e("AppInitializer", "穿山甲初始化请求失败", e)
                }
                if (!airspaceSynced) {
                    try {
                        airspaceSync.enqueueSync()
                        airspaceSynced = true
                    } catch (e: Exception) {
                        Log.e("AppInitializer", "空域同步调度失败", e)
                    }
                }
                // Called while the lock is held; the retry it launches waits first and then takes
                // the lock again through initializeSdks().
                scheduleRetry()
            }
        }
    }

    // Re-runs initialization at most twice, with a growing delay, while some SDK is still not set up.
    private fun scheduleRetry() {
        val allDone = umengInitialized && jpushInitialized && airspaceSynced
        if (!allDone && !refreshPending && retryCount < 2) {
            retryCount++
            refreshPending = true
            mainScope.launch {
                // The first retry waits 2000 ms (retryCount 1) and the second waits 4000 ms
                // (retryCount 2).
                delay(retryCount * 2000L)
                // Cleared before the call, so the run it starts can schedule the next retry.
                refreshPending = false
                initializeSdks()
            }
        }
    }

    private fun setMapboxToken() {
        val token = app.getString(R.string.mapbox_access_token)
        MapboxOptions.setAccessToken(token)
    }

    private fun initImageCache() {
        // Coil calls this factory to build the loader when it is first needed, not at this point.
        Coil.setImageLoader { createImageLoader() }
    }

    private fun checkPrivacyConsent() {
        ioScope.launch {
            try {
                // Reading the preferences is retried twice, waiting one and then two seconds.
                val prefs = app.dataStore.data
                    .retryWhen { cause, attempt ->
                        if (attempt >= 2) {
                            false
                        } else {
                            Log.w("AppInitializer", "读取隐私同意状态失败，稍后重试", cause)
                            delay((1L + attempt) * 1000L)
                            true
                        }
                    }
                    .first()
                // A missing key reads as null and counts the same as false.
                if (prefs[PreferenceKeys.privacyConsent] != true) {
                    Analytics.onConsentMissing()
                } else {
                    // initializeSdks() switches to the main dispatcher itself, so it can be called
                    // from this IO coroutine.
                    initializeSdks()
                }
            } catch (ex: Exception) {
                // Any exception escaping the read or initializeSdks() is handled like missing
                // consent.
                Analytics.onConsentMissing()
                Log.e("AppInitializer", "读取隐私同意状态或恢复授权后服务失败", ex)
            }
        }
    }

    private fun createImageLoader(): ImageLoader = ImageLoader.Builder(app)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .memoryCache { createMemoryCache() }
        .diskCache { createImageCache() }
        .build()

    /**
     * The memory cache may use up to 25% of the memory Coil considers available to the app.
     */
    private fun createMemoryCache(): MemoryCache = MemoryCache.Builder(app)
        .maxSizePercent(0.25)
        .build()

    /**
     * Images are kept in cacheDir/image_cache, and the size limit is 2% of that directory's volume
     * as Coil computes it.
     */
    private fun createImageCache(): DiskCache = DiskCache.Builder()
        .directory(app.cacheDir.resolve("image_cache"))
        .maxSizePercent(0.02)
        .build()

    companion object
}
