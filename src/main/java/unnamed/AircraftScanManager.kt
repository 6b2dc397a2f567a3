/*
 * Tracks drones heard by the Wi-Fi and Bluetooth scanners, keeps them keyed by MAC address with
 * their flight paths, and uploads each one through wsService. The start and stop calls flip a flag
 * for each radio and a shared scanning state. When scanning turns on, stored aircraft not yet
 * logged are re-sent and the once-a-second gathering begins. Collectors started in init read the
 * session and Wi-Fi state only while their output flows have subscribers, and guests get empty
 * lists. A WorkManager job can send a delayed end-of-tracking flag, and reset clears everything
 * seen so far.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.welvefen.safesky.core.data.SendTrackingEndFlagWorker
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.core.model.UserType
import com.welvefen.safesky.core.model.apimodel.DroneIdApiModel
import com.welvefen.safesky.core.model.apimodel.RidDataApiModel
import com.welvefen.safesky.core.model.isDebugSimulationAircraft
import com.welvefen.safesky.core.model.oid.ConnectionType
import com.welvefen.safesky.core.model.oid.OidAircraft
import com.welvefen.safesky.core.model.rid.AircraftObject
import com.welvefen.safesky.core.model.rid.RidAircraft
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.DroneIdMiniDataBody
import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class AircraftScanManager @JvmOverloads constructor(
    private val application: Application,
    internal val wsService: SsfNetwork,
    private val sessionRepo: AppSessionRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    companion object {
        private val TAG = AircraftScanManager::class.java.simpleName
    }

    /**
     * Changed only by the compare-and-set in the start and stop methods, so a repeated start or
     * stop is logged and ignored; each radio's flag also decides whether stopping the other one
     * clears scanningState.
     */
    private val wifiRunning = AtomicBoolean(false)
    private val bluetoothRunning = AtomicBoolean(false)

    /**
     * MACs of OID aircraft whose first sighting updateOidAircraft has already logged; reset clears
     * it so they are logged again later.
     */
    private val sentMacs = ConcurrentHashMap.newKeySet<Long>()

    /**
     * SupervisorJob keeps one failed child, such as a failing upload, from cancelling the
     * collectors started in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    internal val locationHolder = LocationHolder()

    /**
     * True while a radio scan or recording is on; the last collector in init reacts to each
     * change.
     */
    private val scanningState = MutableStateFlow(false)
    private val channel = MutableSharedFlow<List<RidAircraft>>()
    private val channelFlow = channel.asSharedFlow()
    /**
     * Holds the latest scan list; its own subscriber count switches the first collector in init,
     * which fills it from buildScanFlow.
     */
    private val aircraftListState = MutableStateFlow<List<RidAircraft>>(emptyList())
    private val aircraftListFlow = aircraftListState.asStateFlow()

    /**
     * Both scanners are built on first access, so nothing is created until a start, stop, status
     * check or getter reaches them.
     */
    private val bleScanner by lazy { BleScannerHolder(application, locationHolder) }
    private val wifiScanner by lazy { WifiScanner(application, locationHolder, null) }

    private val wifiState = MutableStateFlow<List<RidAircraft>>(emptyList())
    private val wifiStateFlow = wifiState.asStateFlow()
    /**
     * Default MutableSharedFlow with no replay and no buffer: emit waits until every current
     * subscriber has taken the list, and a late subscriber sees only later lists.
     */
    private val bleChannel = MutableSharedFlow<List<RidAircraft>>()
    private val bleChannelFlow = bleChannel.asSharedFlow()

    /**
     * Every aircraft heard, keyed by MAC as a Long; a newer sighting of the same MAC replaces the
     * entry and takes over its flight path.
     */
    internal val aircraftMap = ConcurrentHashMap<Long, BaseAircraft>()
    /**
     * Local half of the combined list that getChannelFlow publishes.
     */
    internal val bleChannelState = MutableStateFlow<List<BaseAircraft>>(emptyList())
    /**
     * MACs of RID aircraft already logged by sendOidAircraft; refreshStates skips these.
     */
    private val seenMacs = HashSet<Long>()

    init {
        // 有订阅者时才收集扫描结果
        scope.launch(dispatcher) {
            // Mapping the count to a Boolean and dropping repeats gives one switch per change
            // between zero and some subscribers; flatMapLatest cancels buildScanFlow when the last
            // one leaves, so no upstream work runs without a reader.
            aircraftListState.subscriptionCount
                .map { it > 0 }
                .distinctUntilChanged()
                .flatMapLatest { hasSubscribers ->
                    if (hasSubscribers) buildScanFlow() else emptyFlow()
                }
                .collect { list -> aircraftListState.update { list } }
        }
        scope.launch(dispatcher) {
            // Re-emits on each session change: guests get an empty list, others the current Wi-Fi
            // list, so signing in or out shows up without waiting for new Wi-Fi data.
            bleChannel.subscriptionCount
                .map { it > 0 }
                .distinctUntilChanged()
                .flatMapLatest { hasSubscribers ->
                    if (hasSubscribers) sessionRepo.sessionFlow else emptyFlow()
                }
                .collect { session ->
                    when (session.userType) {
                        UserType.Guest -> bleChannel.emit(emptyList())
                        else -> bleChannel.emit(wifiStateFlow.value)
                    }
                }
        }
        scope.launch(dispatcher) {
            // Companion to the collector above: it reacts to Wi-Fi list changes and reads the user
            // type at that moment, so a change in either input produces an emission.
            bleChannel.subscriptionCount
                .map { it > 0 }
                .distinctUntilChanged()
                .flatMapLatest { hasSubscribers ->
                    if (hasSubscribers) wifiStateFlow else emptyFlow()
                }
                .collect { list ->
                    when (sessionRepo.sessionFlow.value.userType) {
                        UserType.Guest -> bleChannel.emit(emptyList())
                        else -> bleChannel.emit(list)
                    }
                }
        }
        // 扫描状态变化时重新上报
        scope.launch(dispatcher) {
            // transformLatest cancels the block still running for the previous value whenever
            // scanning changes; refreshStates runs first, once for each change to true.
            scanningState.transformLatest<Boolean, Any?> { scanning ->
                if (scanning) refreshStates()
                // While scanning, the scanned aircraft are gathered into bleChannelState once a second.
                ToggleUpdateLambda(scope, this@AircraftScanManager)(this, scanning)
            }.collect()
        }
    }

    /**
     * Reading either getter creates that scanner if it does not exist yet.
     */
    @JvmName("wifiScannerInstance") fun getWifiScanner() = wifiScanner
    @JvmName("bleScannerInstance") fun getBleScanner() = bleScanner
    fun getAircraftListFlow() = aircraftListFlow
    fun getWifiChannel() = channelFlow
    fun getBleChannel() = bleChannelFlow

    /**
     * The aircraft scanned here, followed by the remote devices the server relays (none for guests).
     */
    fun getChannelFlow(): Flow<List<BaseAircraft>> = combine(
        bleChannelState,
        flow<Any?> { sessionRepo.sessionFlow.collect(UserTypeCollector(this)) }
            .distinctUntilChanged()
            .transformLatest<Any?, Any?> { UserTypeLambda(this@AircraftScanManager)(this, it as UserType) }
            .onStart { emit(emptyList<RidAircraft>()) }
    ) { local, remote -> local + (remote as List<BaseAircraft>) }

    /**
     * Needs both the manager's flag and the scanner's own isRunning; because && short-circuits,
     * the lazy scanner is not created while the flag is false.
     */
    fun isWifiActive(): Boolean = wifiRunning.get() && wifiScanner.isRunning
    fun isBluetoothActive(): Boolean = bluetoothRunning.get() && bleScanner.isRunning

    fun hasLocationPermission(): Boolean = PermissionChecks.hasLocation(application)
    fun hasBluetoothPermission(): Boolean = PermissionChecks.hasBluetooth(application)


    /**
     * Location counts as on when either the GPS or the network provider is enabled; with both off
     * this returns false even if permission is granted.
     */
    fun isLocationProviderEnabled(): Boolean {
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }


    fun isWifiEnabled(): Boolean = wifiScanner.isEnabled


    // 将DroneIdApiModel转换为RidAircraft
    fun convertDroneIdModels(apiList: List<DroneIdApiModel>): List<RidAircraft> {
        return apiList.map { RidAircraft.createFrom(it) }
    }

    // 将RidDataApiModel转换为RidAircraft
    fun convertRidDataModels(apiList: List<RidDataApiModel>): List<RidAircraft> {
        return apiList.map { RidAircraft.createFrom(it) }
    }

    /**
     * Re-uploads stored aircraft when scanning turns on; OID entries in the map are dropped by
     * filterIsInstance, and each send still passes the checks in sendDroneIdMiniData.
     */
    fun refreshStates() {
        // Example: the map holds RID aircraft with MACs 1 and 2 and seenMacs is {1}, so only MAC 2
        // is sent.
        val filtered = aircraftMap.values.filterIsInstance<RidAircraft>().filter {
            !it.isDebugSimulationAircraft() && it.optionalData.macAddressLong !in seenMacs
        }
        filtered.forEach { aircraft ->
            sendDroneIdMiniData(aircraft, isManual = false)
        }
    }

    //发送飞机数据
    fun sendDroneIdMiniData(aircraft: RidAircraft, isManual: Boolean) {
        if (aircraft.isDebugSimulationAircraft()) {
            Log2.debug(TAG, "sendDroneIdMiniDataToSafeSky: debug fake RID is ignored.")
            return
        }
        // Guests never upload; the check reads the session value at call time.
        if (sessionRepo.sessionFlow.value.userType == UserType.Guest) return
        // Both coordinates must be non-zero: an aircraft at latitude 12.5, longitude 0.0 is only
        // logged, not sent.
        if (aircraft.latitude != 0.0 && aircraft.longitude != 0.0) {
            // The first seven DroneOperator arguments are fixed zeros and empty strings; only the
            // last five come from operatorData.
            val droneIdBody = DroneIdMiniDataBody(
                aircraft = DroneIdMiniDataBody.Aircraft(
                    aircraftAlias = "",
                    aircraftType = aircraft.droneData.uaType.name,
                    uaIdType = "",
                    uasId = aircraft.droneData.uasId
                ),
                connection = DroneIdMiniDataBody.Connection(
                    connectionType = aircraft.optionalData.connectionType.name,
                    firstSeen = aircraft.optionalData.firstSeen,
                    lastSeen = aircraft.optionalData.lastSeen,
                    macAddress = aircraft.optionalData.macAddressLong.toString(),  // from mac address to string
                    msgDelay = aircraft.optionalData.msgDelay,
                    signalStrength = aircraft.optionalData.signalStrength,
                    timestamp = aircraft.optionalData.msgTimestampMillis
                ),
                droneOperator = DroneIdMiniDataBody.DroneOperator(
                    0.0,
                    0,
                    0.0,
                    0,
                    "",
                    "",
                    "",
                    aircraft.operatorData.altitude,
                    aircraft.operatorData.latitude,
                    aircraft.operatorData.locationType.name,
                    aircraft.operatorData.longitude,
                    aircraft.operatorData.operatorId
                ),
                location = DroneIdMiniDataBody.Location(
                    direction = aircraft.droneData.trackDirection.toDouble(),
                    flyStatus = aircraft.droneData.status.name,
                    geodeticAltitude = aircraft.droneData.geoAltitude,
                    horizontalSpeed = aircraft.droneData.horizontalSpeed,
                    horizontalSpeedAccuracy = aircraft.droneData.horizontalSpeedAccuracy.name,
                    latitude = aircraft.droneData.latitude,
                    longitude = aircraft.droneData.longitude,
                    relativeHeight = aircraft.droneData.height,
                    timestamp = aircraft.droneData.gnssTimestamp,
                    verticalSpeed = aircraft.droneData.verticalSpeed,
                    verticalSpeedAccuracy = ""
                ),
                macAddressLong = aircraft.optionalData.macAddressLong,
                sn = aircraft.droneData.uasId
            )


            // Wraps the body in the envelope that sendDroneIdMiniDataToSafeSky takes.
            val droneIdMiniDataWsBody = DroneIdMiniWsBody(
                data = droneIdBody
            )
            // The send runs in scope, so this method returns without waiting for it.
            scope.launch(dispatcher) {
                wsService.sendDroneIdMiniDataToSafeSky(droneIdMiniDataWsBody)
            }
        } else {
            Log2.debug(TAG, "sendDroneIdMiniDataToSafeSky: 无效的经纬数据，跳过本次数据推送。")
        }
    }

    /**
     * Moves the merge onto the class dispatcher; the map is whatever the caller passes, not
     * necessarily aircraftMap.
     */
    suspend fun sendOidAircraftList(oidList: List<OidAircraft>, map: MutableMap<Long, BaseAircraft>) {
        withContext(dispatcher) {
            updateOidAircraft(oidList, map)
        }
    }

    fun updateOidAircraft(oidList: List<OidAircraft>, map: MutableMap<Long, BaseAircraft>) {
        oidList.forEach {
            //设置oid前面点
            val beforeAircraft = map[it.macAddressLong] as? OidAircraft
            val lat = it.droneLatitude
            val lng = it.droneLongitude

            val currentPath: MutableList<Pair<Double, Double>> =
                beforeAircraft?.flyPath?.toMutableList() ?: mutableListOf()

            // A sighting without both coordinates keeps the old path unchanged but still replaces
            // the map entry.
            if (lat != null && lng != null) {
                if (currentPath.isNotEmpty()) {
                    val lastPoint = currentPath.last()
                    // Consecutive duplicates are dropped: path [(50.1, 4.3)] plus (50.1, 4.3)
                    // stays one point, and plus (50.1, 4.4) it becomes two.
                    if (lat != lastPoint.first || lng != lastPoint.second) {
                        currentPath.add(Pair(lat, lng))
                    }
                } else {
                    currentPath.add(Pair(lat, lng))
                }
            }
            it.flyPath = currentPath

            map[it.macAddressLong] = it
            //记录新扫描到的飞机
            if (!it.isDebugSimulationAircraft() && !sentMacs.contains(it.macAddressLong)) {
                sentMacs.add(it.macAddressLong)
                AircraftScanTracker.INSTANCE.logAircraftScanned(
                    it.sn,
                    when (it.connectionType) {
                        ConnectionType.WiFi -> "Beacon"
                        ConnectionType.Bluetooth4 -> "BT4"
                        ConnectionType.Bluetooth5 -> "BT5"
                        else -> "Unknown"
                    },
                    "OID"
                )
            }
        }
    }

    /**
     * Converts the aircraft heard over Remote ID (on the main thread, where their LiveData are set),
     * keeps each one's flight path, and uploads them; a first sighting is logged once.
     */
    suspend fun sendOidAircraft(aircraftList: List<AircraftObject>, map: MutableMap<Long, BaseAircraft>) {
        aircraftList.forEach { aircraftObject ->
            val ref = Ref.ObjectRef<RidAircraft?>()
            // withContext suspends until the conversion on the main thread finishes, so ref is
            // filled before it is read below.
            withContext(Dispatchers.Main) { SetAircraftLambda(ref, aircraftObject).invoke() }
            // A null conversion skips only this object; the rest of the list is still handled.
            val aircraft = ref.element ?: return@forEach
            val mac = aircraft.optionalData.macAddressLong
            // Unlike updateOidAircraft, the path is taken from whatever aircraft is already stored
            // at this MAC, whatever its type.
            val path = map[mac]?.flyPath?.toMutableList() ?: mutableListOf()
            // A point is added only when both coordinates are non-zero and it differs from the
            // last point, so (0.0, 8.2) is never added.
            if (aircraft.droneData.latitude != 0.0 && aircraft.droneData.longitude != 0.0 &&
                path.lastOrNull() != Pair(aircraft.droneData.latitude, aircraft.droneData.longitude)
            ) {
                path.add(Pair(aircraft.droneData.latitude, aircraft.droneData.longitude))
            }
            aircraft.flyPath = path
            map[mac] = aircraft
            // seenMacs.add returns true only for a MAC not yet in the set, so the log fires once
            // per MAC until reset; the short-circuit keeps debug aircraft out of the set.
            if (!aircraft.isDebugSimulationAircraft() && seenMacs.add(mac)) {
                AircraftScanTracker.INSTANCE.logAircraftScanned(
                    aircraft.droneData.uasId,
                    when (aircraft.optionalData.connectionType) {
                        RidAircraft.ConnectionType.WiFiBeacon -> "Beacon"
                        RidAircraft.ConnectionType.WiFiNAN -> "NAN"
                        RidAircraft.ConnectionType.BT4 -> "BT4"
                        RidAircraft.ConnectionType.BT5 -> "BT5"
                        else -> "Unknown"
                    },
                    "RID"
                )
            }
            // Every converted aircraft is passed to the upload, not only first sightings.
            sendDroneIdMiniData(aircraft, isManual = false)
        }
    }

    // 发送跟踪结束标志
    fun sendTrackingEndFlag() {
        // Unlike sendDroneIdMiniData, this sends directly on the caller's thread with no guest
        // check; the body carries only isTracking = false.
        wsService.sendDroneIdMiniDataToSafeSky(DroneIdMiniWsBody(data = DroneIdMiniDataBody(isTracking = false)))
    }

    /**
     * Sets only the scanning state and no radio flag, so the radio stop methods return early and
     * cannot clear it unless a radio was also started.
     */
    fun startRecording() {
        markScanning()
    }

    /**
     * Shared with both scanners through locationHolder; a null is stored as is.
     */
    fun setLocation(location: Location?) {
        locationHolder.location = location
    }

    fun startWifiScan() {
        // compareAndSet lets only one caller through, so concurrent starts start the scanner once.
        if (!wifiRunning.compareAndSet(false, true)) {
            Log2.warn(TAG, "startWiFiScanAircraft: wifi scanner is already running.")
            return
        }
        wifiScanner.start()
        markScanning()
    }

    fun startBluetoothScan() {
        if (!bluetoothRunning.compareAndSet(false, true)) {
            Log2.debug(TAG, "startBluetoothScanAircraft: bluetooth scanner is already running.")
            return
        }
        bleScanner.startScan()
        markScanning()
    }


    fun stopWifiScan() {
        if (!wifiRunning.compareAndSet(true, false)) {
            Log2.debug(TAG, "stopScanAircraft: scanner is already stopped.")
            return
        }
        wifiScanner.stop()
        // Scanning stays on while Bluetooth still runs: with both radios on, stopping Wi-Fi leaves
        // scanningState true until Bluetooth stops too.
        if (!bluetoothRunning.get()) {
            markNotScanning()
        }
    }

    fun stopBluetoothScan() {
        if (!bluetoothRunning.compareAndSet(true, false)) {
            Log2.debug(TAG, "stopScanAircraft: scanner is already stopped.")
            return
        }
        bleScanner.stopScan()
        if (!wifiRunning.get()) {
            markNotScanning()
        }
    }

    /**
     * StateFlow ignores a value equal to the current one, so starting a second radio does not run
     * refreshStates again.
     */
    fun markScanning() {
        scanningState.value = true
    }

    fun markNotScanning() {
        scanningState.value = false
    }

    fun cancelTrackingEndFlag() {
        // Uses the same unique name as scheduleTrackingEndFlag, so it cancels a pending delayed
        // flag.
        WorkManager.getInstance(application).cancelUniqueWork("sendTrackingEndFlag")
    }

    // 延迟发送跟踪结束标志
    fun scheduleTrackingEndFlag(seconds: Long) {
        // The first run waits the given number of seconds; if the worker asks for a retry, retries
        // back off linearly from 10000 seconds.
        val sendTrackingEndFlagWorkRequest =
            OneTimeWorkRequestBuilder<SendTrackingEndFlagWorker>().setBackoffCriteria(
                BackoffPolicy.LINEAR, 10000, TimeUnit.SECONDS
            ).setInitialDelay(seconds, TimeUnit.SECONDS).build()
        // REPLACE cancels any pending flag job, so each call restarts the countdown: calling with
        // 30 and then with 60 a moment later sends one flag about 60 seconds after the second
        // call.
        WorkManager.getInstance(application).enqueueUniqueWork(
            "sendTrackingEndFlag",
            ExistingWorkPolicy.REPLACE,
            sendTrackingEndFlagWorkRequest
        )
    }


    /**
     * Clearing both MAC sets lets aircraft heard afterward be logged as first sightings again,
     * while the map and the published list start empty.
     */
    fun reset() {
        sentMacs.clear()
        seenMacs.clear()
        locationHolder.cache.clear()
        aircraftMap.clear()
        aircraftListState.update { emptyList() }
    }

    /**
     * Restarts collection of the Wi-Fi state whenever the user type changes; since it is a
     * StateFlow, its current list is delivered at once.
     */
    fun buildScanFlow(): Flow<List<RidAircraft>> {
        return sessionRepo.sessionFlow
            .map { it.userType }
            .distinctUntilChanged()
            .flatMapLatest { wifiStateFlow }
    }
}
