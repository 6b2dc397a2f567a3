/*
 * Simulates two debug aircraft, one circling a fixed anchor and one lapping a closed
 * three-waypoint route with rounded corners, and streams their snapshots as a Flow. In live mode
 * observeStates calls restartState, emits the first snapshot list, then on each tick calls
 * updateStates, which advances each enabled state through advanceOid or advanceRid and gathers the
 * aircraft through collectStates into flyPathCache. Motion is worked out in a local east/north
 * metre frame (LocalPoint) and turned into latitude/longitude by a flat-earth offset from an
 * origin point. Simulator states are immutable and replaced by copies on every tick, while
 * startNanos and startMillis, set on restart, seed the random start and base every timestamp. The
 * class keeps its state in mutable fields, so each new live collection resets what earlier
 * collectors were seeing.
 */
package unnamed

import com.welvefen.safesky.core.model.oid.ConnectionType
import com.welvefen.safesky.core.model.oid.CoordinateType
import com.welvefen.safesky.core.model.oid.DroneStatus
import com.welvefen.safesky.core.model.oid.DroneType
import com.welvefen.safesky.core.model.oid.HorizontalAccuracy
import com.welvefen.safesky.core.model.oid.OidAircraft
import com.welvefen.safesky.core.model.oid.OperationalType
import com.welvefen.safesky.core.model.oid.RcLocationType
import com.welvefen.safesky.core.model.oid.SpeedAccuracy
import com.welvefen.safesky.core.model.oid.TimestampAccuracy
import com.welvefen.safesky.core.model.oid.VerticalAccuracy
import com.welvefen.safesky.core.model.rid.RidAircraft
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class OidRidSimulator {

    companion object {
        /**
         * Shared by the companion's own initialisers, which run in declaration order, so it must
         * stay declared before the points that call dmsToDegrees.
         */
        private val math = SimulatorMath()

        /**
         * Centre of the 300 m circle flown by the OID aircraft, as used by getAnchorOffset.
         */
        private val anchorPoint = GeoPoint(
            latitude = math.dmsToDegrees(22, 18, 48.07, true),
            longitude = math.dmsToDegrees(113, 35, 59.8, true),
        )
        /**
         * Written once into the OID aircraft's own latitude/longitude fields and never moved by
         * advanceOid.
         */
        private val anchorEndPoint = GeoPoint(
            latitude = math.dmsToDegrees(22, 18, 54.42, true),
            longitude = math.dmsToDegrees(113, 35, 53.64, true),
        )
        /**
         * The route is a closed loop: every index lookup on these points wraps modulo the list
         * size, so the last waypoint leads back to the first.
         */
        private val routeWaypoints = listOf(
            GeoPoint(
                latitude = math.dmsToDegrees(22, 19, 13.10, true),
                longitude = math.dmsToDegrees(113, 36, 25.55, true),
            ),
            GeoPoint(
                latitude = math.dmsToDegrees(22, 19, 8.01, true),
                longitude = math.dmsToDegrees(113, 36, 32.83, true),
            ),
            GeoPoint(
                latitude = math.dmsToDegrees(22, 19, 3.60, true),
                longitude = math.dmsToDegrees(113, 36, 20.18, true),
            )
        )
        /**
         * Centroid of the waypoints, used as the origin of the local metre frame for every RID
         * position.
         */
        private val routeCenter = GeoPoint(
            latitude = routeWaypoints.map { it.latitude }.average(),
            longitude = routeWaypoints.map { it.longitude }.average(),
        )
        /**
         * Converting each waypoint once to metres from routeCenter lets all route geometry run in
         * the flat local frame, and localToGeo(routeCenter, offset) maps an offset back to the
         * waypoint.
         */
        private val waypointOffsets = routeWaypoints.map { math.vectorBetween(routeCenter, it) }
        /**
         * Entry i is the length of the edge from waypoint i to waypoint i+1, with the last edge
         * closing back to waypoint 0.
         */
        private val edgeLengths = waypointOffsets.mapIndexed { index, start ->
            val end = waypointOffsets[(index + 1) % waypointOffsets.size]
            (end - start).length()
        }

        /**
         * The floor of 1.0 keeps the modulo in wrapAngle away from a zero divisor even if all
         * waypoints coincide.
         */
        private val routeLength = edgeLengths.sum().coerceAtLeast(1.0)
        /**
         * Cumulative distance at which each edge starts; for edge lengths 100, 150 and 200 the
         * fold gives 0, 100, 250, 450, and dropLast leaves 0, 100, 250.
         */
        private val edgeStartDistances = edgeLengths.runningFold(0.0) { acc, length -> acc + length }.dropLast(1)
        /**
         * Used as the OID deviceId, and plus 100 as the RID facilityId.
         */
        private const val OID_AIR_EQUIPMENT_ID = 9223372036854000L
        /**
         * Fixed operator position reported on the RID aircraft.
         */
        private val homePoint = GeoPoint(
            latitude = math.dmsToDegrees(22, 19, 8.25, true),
            longitude = math.dmsToDegrees(113, 36, 21.71, true),
        )
        /**
         * WGS84 equatorial radius, used by both directions of the metre/degree conversion so they
         * stay consistent.
         */
        private const val EARTH_RADIUS_METERS = 6_378_137.0
        /**
         * Returned by LocalPoint.normalized for a zero-length vector instead of dividing by zero.
         */
        private val ZERO_POINT = LocalPoint(0.0, 0.0)
    }

    /**
     * Seed for both random start states; clearState sets it to 0, so states created without a
     * restart all start from seed 0.
     */
    private var startNanos = 0L
    /**
     * Base wall-clock time; every emitted timestamp is startMillis plus the state's elapsed
     * simulated time.
     */
    private var startMillis = 0L
    private var oidState: OidSimulatorState? = null
    private var ridState: RidSimulatorState? = null
    /**
     * Last list handed out, emitted first by a new live collection.
     */
    private var flyPathCache: List<Any> = emptyList()

    /**
     * Both branches are cold flows, so their side effects on this instance happen only when a
     * collector starts, and again for each new collector.
     */
    fun observeStates(isDebug: Boolean): Flow<List<Any>> = if (isDebug && SimulationSettings.isLiveUpdates()) {
        flow {
            restartState()
            // The initial snapshot goes out before the first delay, so a collector sees the
            // aircraft without waiting a tick.
            emit(flyPathCache)
            // The loop ends when the collecting coroutine is cancelled; delay also throws on
            // cancellation, so the flow stops at whichever comes first.
            while (currentCoroutineContext().isActive) {
                // The wait uses the raw tick setting, while updateStates advances simulated time
                // by at least 100 ms, so with a smaller setting simulated time runs ahead of wall
                // time.
                delay(SimulationSettings.tickMillis())
                emit(updateStates())
            }
        }
    } else {
        flow {
            // Leaving live mode wipes the state so a later live collection begins fresh, and the
            // collector gets one empty list.
            clearState()
            emit(emptyList())
        }
    }

    /**
     * Returns the OID aircraft first and then the RID aircraft, skipping either one whose setting
     * is off or whose state is null; empty if neither applies.
     */
    fun collectStates(): List<Any> {
        val states = mutableListOf<Any>()
        if (SimulationSettings.isOidEnabled()) {
            oidState?.let { states += it.aircraftAt(startMillis) }
        }
        if (SimulationSettings.isRidEnabled()) {
            ridState?.let { states += it.aircraftAt(startMillis) }
        }
        return states
    }

    fun updateStates(): List<Any> {
        // The 100 ms floor also bounds the divisor used for vertical speed in the advance
        // functions at 0.1 s.
        val tickMillis = SimulationSettings.tickMillis().coerceAtLeast(100L)
        // Turning a type off drops its state; turning it back on builds a new start state from
        // startNanos, so a re-enabled aircraft starts from the same seeded position, not where it
        // stopped.
        oidState = if (SimulationSettings.isOidEnabled()) {
            oidState?.advanceOid(tickMillis) ?: createDebugOidState()
        } else {
            null
        }
        ridState = if (SimulationSettings.isRidEnabled()) {
            ridState?.advanceRid(tickMillis) ?: createDebugRidState()
        } else {
            null
        }
        // Cached so the next live collection can emit the latest snapshot at once.
        flyPathCache = collectStates()
        return flyPathCache
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so negatives are shifted up: -90 becomes 270, and
     * 370 becomes 10.
     */
    private fun normalizeDegrees(value: Double): Double {
        val result = value % 360.0
        return if (result < 0.0) result + 360.0 else result
    }

    /**
     * East is cos and north is sin, so angle 0 puts the aircraft 300 m due east of the anchor and
     * a growing angle moves it anticlockwise.
     */
    private fun getAnchorOffset(angleRadians: Double): GeoPoint =
        localToGeo(anchorPoint, LocalPoint(
            cos(angleRadians) * 300.0,
            sin(angleRadians) * 300.0,
        ))

    /**
     * Returns the compass heading of anticlockwise travel, whose direction is (east -sin, north
     * cos): at angle 0 atan2(0, 1) gives 0 (north), at PI/2 atan2(-1, 0) gives -90, normalised to
     * 270 (west).
     */
    private fun computeHeadingDegrees(angleRadians: Double): Double =
        normalizeDegrees(Math.toDegrees(atan2(-sin(angleRadians), cos(angleRadians))))

    /**
     * Maps a position on the loop, given as an edge and metres along it, to a local point and
     * heading; routeDistanceMeters only drives the sideways wave.
     */
    private fun interpolateRoutePoint(
        edgeIndex: Int,
        progressMetersOnEdge: Double,
        routeDistanceMeters: Double,
        lateralPhase: Double
    ): RidRouteSample {
        val edgeLength = edgeLengths[edgeIndex]
        // Fraction of the edge covered, clamped to 0..1; a zero-length edge counts as its start.
        val edgeFraction = if (edgeLength <= 0.0) 0.0 else (progressMetersOnEdge / edgeLength).coerceIn(0.0, 1.0)

        val current = waypointOffsets[edgeIndex]
        val next = waypointOffsets[(edgeIndex + 1) % waypointOffsets.size]
        // Adding the size before the modulo keeps the index non-negative when edgeIndex is 0.
        val previous = waypointOffsets[(edgeIndex - 1 + waypointOffsets.size) % waypointOffsets.size]
        val afterNext = waypointOffsets[(edgeIndex + 2) % waypointOffsets.size]

        // Direction of the edge coming in, the current edge and the edge going out, each as a unit
        // vector, or zero for a zero-length edge.
        val inTangent = (current - previous).normalized()
        val midTangent = (next - current).normalized()
        val outTangent = (afterNext - next).normalized()
        // The first and last 18% of each edge are spent turning, and keeping the window below half
        // keeps the two zones of one edge from overlapping.
        val turnWindow = 0.18.coerceAtMost(0.49)

        // Near either end of an edge the corner is rounded by blending into the neighbouring edge.
        val (centerPoint, tangent) = when {
            edgeFraction < turnWindow -> {
                // localProgress runs 0..1 across the zone, so the smoothStep input runs 0.5..1 and
                // its output also runs 0.5..1.
                val localProgress = edgeFraction / turnWindow
                // smoothStep eases in and out across the whole corner, whose second half is flown
                // here after the previous edge's end zone covered the first half.
                val startBlend = math.smoothStep(0.5 + 0.5 * localProgress)
                // The corner is cut by a straight chord from 82% of the previous edge to 18% of
                // the current one; at edge fraction 0.18 the blend reaches 1 and lands on the
                // endpoint, which is also where the straight section starts.
                val startPoint = math.blendLocal(previous, current, 1.0 - turnWindow)
                val endPoint = math.blendLocal(current, next, turnWindow)
                math.blendLocal(startPoint, endPoint, startBlend) to
                    math.blendLocal(inTangent, midTangent, startBlend).normalized()
            }

            edgeFraction > (1.0 - turnWindow) -> {
                // The smoothStep input runs 0..0.5 here, so the blend ends at 0.5, the chord
                // midpoint; the next edge's start zone begins at that same midpoint with
                // smoothStep(0.5) = 0.5, so position and tangent are continuous across the
                // waypoint.
                val localProgress = (edgeFraction - (1.0 - turnWindow)) / turnWindow
                val endBlend = math.smoothStep(0.5 * localProgress)
                val startPoint = math.blendLocal(current, next, 1.0 - turnWindow)
                val endPoint = math.blendLocal(next, afterNext, turnWindow)
                math.blendLocal(startPoint, endPoint, endBlend) to
                    math.blendLocal(midTangent, outTangent, endBlend).normalized()
            }

            else -> {
                // Straight middle part: linear interpolation along the edge, heading along the
                // edge direction.
                math.blendLocal(current, next, edgeFraction) to midTangent
            }
        }

        // Sum of two sines with periods 170 m and 65 m along the route, so the sideways offset
        // stays within plus or minus 16 m.
        val lateralOffset = math.lateralWave(routeDistanceMeters, lateralPhase)
        // perpendicular turns the tangent 90 degrees anticlockwise, so a positive offset moves
        // left of the travel direction; a zero tangent gives no offset.
        val routePosition = centerPoint + tangent.perpendicular().normalized().scale(lateralOffset)
        // atan2(east, north) yields a compass heading measured clockwise from north, e.g. tangent
        // (1, 0) gives 90 (east).
        val headingDegrees = normalizeDegrees(Math.toDegrees(atan2(tangent.eastMeters, tangent.northMeters)))
        return RidRouteSample(position = routePosition, headingDegrees = headingDegrees)
    }

    /**
     * The same startNanos always gives the same start angle and phases.
     */
    private fun createDebugOidState(): OidSimulatorState {
        val random = Random(startNanos)
        val angleRadians = random.nextDouble(0.0, 2.0 * PI)
        val speedPhase = random.nextDouble(0.0, 2.0 * PI)
        val altitudePhase = random.nextDouble(0.0, 2.0 * PI)
        val currentSpeed = math.oidAltitudeWave(0L, speedPhase)
        val currentAltitude = math.oidSpeedWave(0L, altitudePhase)
        // Start point on the circle, which also becomes the first fly-path entry.
        val position = getAnchorOffset(angleRadians)
        val aircraft = OidAircraft(
            manufacturer = "Debug OID Aircraft",
            timestampMillis = startMillis,
            lastUpdateMillis = startMillis,
            deviceId = OID_AIR_EQUIPMENT_ID,
            airEquipmentId = "debug_oid_aircraft_1",
            airEquipmentType = ConnectionType.Bluetooth5,
            longitude = anchorEndPoint.longitude,
            latitude = anchorEndPoint.latitude,
            altitude = 18.0,
            droneLongitude = position.longitude,
            droneLatitude = position.latitude,
            droneHeading = computeHeadingDegrees(angleRadians),
            droneSpeed = currentSpeed,
            droneAltitude = currentAltitude,
            droneExtra = 0.0,
            droneRelativeAltitude = currentAltitude,
            droneHeight = currentAltitude,
            droneStatus = DroneStatus.Airborne,
            coordinateType = CoordinateType.WGS84,
            horizontalAccuracy = HorizontalAccuracy.M_10,
            verticalAccuracy = VerticalAccuracy.M_10,
            speedAccuracy = SpeedAccuracy.M_S_1,
            dataTimestamp = startMillis,
            timestampAccuracy = TimestampAccuracy.S_0_1,
            control = OperationalType.KaiFang,
            userSN = "SIM-1.0",
            uavSN = "debug_oid_sn_1",
            area = DroneType.Small,
            rid = RcLocationType.Dynamic,
        )
        aircraft.flyPath = listOf(position.toPair())

        return OidSimulatorState(
            elapsedTimeMillis = 0L,
            angleRadians = angleRadians,
            speedPhase = speedPhase,
            altitudePhase = altitudePhase,
            currentAltitudeMeters = currentAltitude,
            flyPath = aircraft.flyPath,
            aircraft = aircraft,
        )
    }

    private fun createDebugRidState(): RidSimulatorState {
        // XOR with a non-zero constant always gives the RID generator a different seed from the
        // OID one.
        val random = Random(startNanos xor 0x5A17C3D9L)
        val edgeIndex = random.nextInt(waypointOffsets.size)
        // The aircraft starts anywhere along the randomly chosen edge, from its start up to but
        // not including its end.
        val progressMetersOnEdge = random.nextDouble(0.0, edgeLengths[edgeIndex])
        val speedPhase = random.nextDouble(0.0, 2.0 * PI)
        val altitudePhase = random.nextDouble(0.0, 2.0 * PI)
        val lateralPhase = random.nextDouble(0.0, 2.0 * PI)
        // Distance from the start of the loop, which feeds the lateral wave and later advances
        // alongside the edge progress.
        val routeDistanceMeters = edgeStartDistances[edgeIndex] + progressMetersOnEdge
        val currentSpeed = math.ridAltitudeWave(0L, speedPhase)
        val currentAltitude = math.ridSpeedWave(0L, altitudePhase)
        val routeSample = interpolateRoutePoint(edgeIndex, progressMetersOnEdge, routeDistanceMeters, lateralPhase)
        val position = localToGeo(routeCenter, routeSample.position)
        val aircraft = RidAircraft(
            droneData = RidAircraft.Drone(
                altitude = currentAltitude,
                altitudeCalibrationTime = startMillis,
                heightReferenceTime = 0.1,
                height = currentAltitude,
                heightType = RidAircraft.HeightType.Takeoff,
                horizontalAccuracy = RidAircraft.HorizontalGnssAccuracy.METER_10,
                horizontalSpeed = currentSpeed,
                horizontalSpeedAccuracy = RidAircraft.HorizontalSpeedAccuracy.METER_PER_SECOND_1,
                latitude = position.latitude,
                longitude = position.longitude,
                altitudeWGS84 = currentAltitude,
                flyStatus = RidAircraft.FlyStatus.Airborne,
                heading = routeSample.headingDegrees.toInt(),
                uaType = RidAircraft.UaType.HelicopterOrMultirotor,
                uasId = "debug_rid_uas_1",
                verticalAccuracy = RidAircraft.VerticalGnssAccuracy.METER_10,
                verticalSpeed = 0.0,
            ),
            operator = RidAircraft.Operator(
                distance = 12.0,
                latitude = homePoint.latitude,
                locationType = RidAircraft.LocationType.Fixed,
                longitude = homePoint.longitude,
                name = "Debug RID Patrol",
                operatorId = "debug_rid_operator_1",
            ),
            optionalData = RidAircraft.OptionalData(
                connectionType = RidAircraft.ConnectionType.WiFiBeacon,
                dataTimestamp = startMillis,
                extraTimestamp = startMillis,
                rssi = -48,
                sourceAddress = "Debug RID Aircraft",
                timestampMillis = startMillis,
                elapsedMillis = 0L,
                distance = 0.0,
                facilityId = OID_AIR_EQUIPMENT_ID + 100L,
                timestamp = startMillis * 1000000L,
                sessionId = "debug_rid_aircraft_1",
                isFy = false,
            ),
        )
        aircraft.flyPath = listOf(position.toPair())

        return RidSimulatorState(
            elapsedTimeMillis = 0L,
            edgeIndex = edgeIndex,
            progressMetersOnEdge = progressMetersOnEdge,
            routeDistanceMeters = routeDistanceMeters,
            speedPhase = speedPhase,
            altitudePhase = altitudePhase,
            lateralPhase = lateralPhase,
            currentAltitudeMeters = currentAltitude,
            flyPath = aircraft.flyPath,
            aircraft = aircraft,
        )
    }

    private data class GeoPoint(
        val latitude: Double,
        val longitude: Double,
    ) {
        fun toPair(): Pair<Double, Double> = Pair(latitude, longitude)
    }

    /**
     * Flat-earth offset: north metres divided by the radius give a latitude change in radians, and
     * east metres use the radius shrunk by cos(latitude); 300 m north adds about 0.002695 degrees.
     */
    private fun offsetGeoPoint(origin: GeoPoint, eastMeters: Double, northMeters: Double): GeoPoint {
        val originLatitudeRadians = Math.toRadians(origin.latitude)
        val latitudeOffsetDegrees = Math.toDegrees(northMeters / EARTH_RADIUS_METERS)
        val longitudeOffsetDegrees = Math.toDegrees(eastMeters / (EARTH_RADIUS_METERS * cos(originLatitudeRadians)))
        return GeoPoint(
            latitude = origin.latitude + latitudeOffsetDegrees,
            longitude = origin.longitude + longitudeOffsetDegrees,
        )
    }

    private fun localToGeo(origin: GeoPoint, point: LocalPoint): GeoPoint {
        return offsetGeoPoint(origin, point.eastMeters, point.northMeters)
    }

    /**
     * A vector in a local tangent plane, in metres east and north of some origin.
     */
    private data class LocalPoint(
        val eastMeters: Double,
        val northMeters: Double,
    ) {
        operator fun plus(other: LocalPoint): LocalPoint =
            LocalPoint(eastMeters + other.eastMeters, northMeters + other.northMeters)

        operator fun minus(other: LocalPoint): LocalPoint =
            LocalPoint(eastMeters - other.eastMeters, northMeters - other.northMeters)

        fun scale(multiplier: Double): LocalPoint =
            LocalPoint(eastMeters * multiplier, northMeters * multiplier)

        fun length(): Double = sqrt(eastMeters * eastMeters + northMeters * northMeters)

        fun normalized(): LocalPoint {
            val magnitude = length()
            return if (magnitude == 0.0) ZERO_POINT else scale(1.0 / magnitude)
        }

        /**
         * Rotates the vector 90 degrees anticlockwise: (1, 0) east becomes (0, 1) north.
         */
        fun perpendicular(): LocalPoint = LocalPoint(-northMeters, eastMeters)
    }

    private class SimulatorMath {
        /**
         * Centred on 110 and swinging plus or minus 10 over a 48 s period; the clamp only trims
         * rounding.
         */
        fun oidSpeedWave(elapsedTimeMillis: Long, phase: Double): Double =
            (110.0 + sin(elapsedTimeMillis / 48_000.0 * 2.0 * PI + phase) * 10.0).coerceIn(100.0, 120.0)

        /**
         * Centred on 3 with a 2 swing over 36 s, so it stays within the 1..5 clamp.
         */
        fun oidAltitudeWave(elapsedTimeMillis: Long, phase: Double): Double =
            (3.0 + sin(elapsedTimeMillis / 36_000.0 * 2.0 * PI + phase) * 2.0).coerceIn(1.0, 5.0)

        fun ridSpeedWave(elapsedTimeMillis: Long, phase: Double): Double =
            (110.0 + sin(elapsedTimeMillis / 53_000.0 * 2.0 * PI + phase) * 10.0).coerceIn(100.0, 120.0)

        /**
         * Centred on 3.2 with a 1.8 swing, so the range is 1.4..5.0 inside the 1..5 clamp.
         */
        fun ridAltitudeWave(elapsedTimeMillis: Long, phase: Double): Double =
            (3.2 + sin(elapsedTimeMillis / 41_000.0 * 2.0 * PI + phase) * 1.8).coerceIn(1.0, 5.0)

        fun lateralWave(distanceMeters: Double, phase: Double): Double =
            sin(distanceMeters / 170.0 * 2.0 * PI + phase) * 12.0 +
                sin(distanceMeters / 65.0 * 2.0 * PI + phase / 2.0) * 4.0

        /**
         * Clamping the fraction keeps the result on the segment between start and end.
         */
        fun blendLocal(start: LocalPoint, end: LocalPoint, fraction: Double): LocalPoint =
            start + (end - start).scale(fraction.coerceIn(0.0, 1.0))

        /**
         * Inverse of offsetGeoPoint for the same origin, since both scale longitude by the cosine
         * of the origin's latitude.
         */
        fun vectorBetween(origin: GeoPoint, destination: GeoPoint): LocalPoint {
            val latitudeDegrees = destination.latitude - origin.latitude
            val longitudeDegrees = destination.longitude - origin.longitude
            val east = Math.toRadians(longitudeDegrees) * EARTH_RADIUS_METERS * cos(Math.toRadians(origin.latitude))
            val north = Math.toRadians(latitudeDegrees) * EARTH_RADIUS_METERS
            return LocalPoint(east, north)
        }

        /**
         * Hermite ease 3t² - 2t³: 0 and 1 at the ends, 0.5 at 0.5, and 0.25 gives 0.15625.
         */
        fun smoothStep(progress: Double): Double {
            val clamped = progress.coerceIn(0.0, 1.0)
            return clamped * clamped * (3.0 - 2.0 * clamped)
        }

        fun appendFlyPath(
            currentPath: List<Pair<Double, Double>>,
            nextPoint: Pair<Double, Double>,
            maxPoints: Int,
        ): List<Pair<Double, Double>> {
            // A tick that lands on the same coordinates adds no duplicate point.
            if (currentPath.lastOrNull() == nextPoint) {
                return currentPath
            }

            // Keeps only the newest maxPoints entries: with 240 stored and one more added, the
            // oldest is dropped.
            return (currentPath + nextPoint).takeLast(maxPoints)
        }

        /**
         * Wraps a route distance into [0, routeLength): for a 500 m loop, 503 gives 3 and -2 gives
         * 498.
         */
        fun wrapAngle(value: Double): Double {
            val wrapped = value % routeLength
            return if (wrapped < 0.0) wrapped + routeLength else wrapped
        }

        /**
         * Walks a distance forward along the loop edge by edge; a distance of zero or less returns
         * the input position unchanged.
         */
        fun advanceRouteProgress(
            edgeIndex: Int,
            progressMetersOnEdge: Double,
            distanceMeters: Double,
        ): RouteProgress {
            var remainingDistance = distanceMeters
            var currentEdgeIndex = edgeIndex
            var currentProgressMeters = progressMetersOnEdge

            while (remainingDistance > 0.0) {
                val metersToEdgeEnd = edgeLengths[currentEdgeIndex] - currentProgressMeters
                // Stopping strictly before the edge end means progress on an edge stays below its
                // length; landing exactly on the end moves to the next edge at 0.
                if (remainingDistance < metersToEdgeEnd) {
                    currentProgressMeters += remainingDistance
                    remainingDistance = 0.0
                } else {
                    remainingDistance -= metersToEdgeEnd
                    // Moves to the next edge, wrapping after the last; e.g. 95 m along a 100 m
                    // edge plus 8 m gives 3 m along the next edge.
                    currentEdgeIndex = (currentEdgeIndex + 1) % edgeLengths.size
                    currentProgressMeters = 0.0
                }
            }

            return RouteProgress(
                edgeIndex = currentEdgeIndex,
                progressMetersOnEdge = currentProgressMeters,
            )
        }

        fun dmsToDegrees(
            degrees: Int,
            minutes: Int,
            seconds: Double,
            isNorthOrEast: Boolean,
        ): Double {
            // Adds minutes and seconds as fractions of a degree: 10° 30' 36" gives 10 + 0.5 + 0.01
            // = 10.51; south or west turns it negative.
            val magnitude = degrees + minutes / 60.0 + seconds / 3600.0
            return if (isNorthOrEast) magnitude else -magnitude
        }
    }

    private data class RidRouteSample(
        val position: LocalPoint,
        val headingDegrees: Double,
    )

    private data class RouteProgress(
        val edgeIndex: Int,
        val progressMetersOnEdge: Double,
    )

    /**
     * Immutable OID simulation step; angleRadians sets the position on the circle and
     * currentAltitudeMeters is kept so the next step can derive vertical speed.
     */
    private data class OidSimulatorState(
        val elapsedTimeMillis: Long,
        val angleRadians: Double,
        val speedPhase: Double,
        val altitudePhase: Double,
        val currentAltitudeMeters: Double,
        val flyPath: List<Pair<Double, Double>>,
        val aircraft: OidAircraft,
    ) {
        /**
         * Returns the aircraft snapshot held by this state.
         */
        fun aircraftAt(elapsedTimeMillis: Long): OidAircraft = aircraft
    }

    /**
     * Immutable RID simulation step; edgeIndex and progressMetersOnEdge place the aircraft on the
     * loop, and routeDistanceMeters drives the lateral wave.
     */
    private data class RidSimulatorState(
        val elapsedTimeMillis: Long,
        val edgeIndex: Int,
        val progressMetersOnEdge: Double,
        val routeDistanceMeters: Double,
        val speedPhase: Double,
        val altitudePhase: Double,
        val lateralPhase: Double,
        val currentAltitudeMeters: Double,
        val flyPath: List<Pair<Double, Double>>,
        val aircraft: RidAircraft,
    ) {
        fun aircraftAt(elapsedTimeMillis: Long): RidAircraft = aircraft
    }

    /**
     * Zeroing the start fields means any state built before the next restart uses seed 0 and
     * timestamps counted from 0.
     */
    fun clearState() {
        flyPathCache = emptyList()
        startNanos = 0L
        startMillis = 0L
        oidState = null
        ridState = null
    }

    /**
     * Clears first so no state from an earlier run survives, then sets the start times before
     * creating states, since both creators read startNanos and startMillis.
     */
    private fun restartState() {
        clearState()
        startNanos = System.nanoTime()
        startMillis = System.currentTimeMillis()
        oidState = when (SimulationSettings.isOidEnabled()) {
            true -> createDebugOidState()
            else -> null
        }
        ridState = when (SimulationSettings.isRidEnabled()) {
            true -> createDebugRidState()
            else -> null
        }
        // Filled here so observeStates can emit it at once.
        flyPathCache = collectStates()
    }

    /**
     * Builds the next OID state one tick later, leaving the receiver unchanged.
     */
    private fun OidSimulatorState.advanceOid(tickMillis: Long): OidSimulatorState {
        val nextElapsedTimeMillis = elapsedTimeMillis + tickMillis
        val nextSpeed = math.oidAltitudeWave(nextElapsedTimeMillis, speedPhase)
        val nextAltitude = math.oidSpeedWave(nextElapsedTimeMillis, altitudePhase)
        val deltaTimeSeconds = tickMillis / 1000.0
        // Arc length divided by the 300 m radius gives the angle step: 3 m/s over 1 s adds 0.01
        // rad.
        val nextAngle = angleRadians + nextSpeed * deltaTimeSeconds / 300.0
        val nextPosition = getAnchorOffset(nextAngle)
        val nextHeading = computeHeadingDegrees(nextAngle)
        // Altitude change per second over this tick: 110.0 to 110.5 m in 1 s gives 0.5 m/s.
        val nextVerticalSpeed = (nextAltitude - currentAltitudeMeters) / deltaTimeSeconds
        val nextTimestamp = startMillis + nextElapsedTimeMillis
        // The new point is appended to the rolling path, which keeps at most the last 240
        // positions.
        val nextFlyPath = math.appendFlyPath(flyPath, nextPosition.toPair(), 240)

        // Only the moving fields and timestamps change; identity, accuracy classes and the fixed
        // latitude/longitude carry over from the previous snapshot.
        val nextAircraft = aircraft.copy(
            lastUpdateMillis = nextTimestamp,
            droneLongitude = nextPosition.longitude,
            droneLatitude = nextPosition.latitude,
            droneHeading = nextHeading,
            droneSpeed = nextSpeed,
            droneAltitude = nextAltitude,
            droneExtra = nextVerticalSpeed,
            droneRelativeAltitude = nextAltitude,
            droneHeight = nextAltitude,
            dataTimestamp = nextTimestamp,
        ).apply {
            flyPath = nextFlyPath
        }

        return copy(
            elapsedTimeMillis = nextElapsedTimeMillis,
            angleRadians = nextAngle,
            currentAltitudeMeters = nextAltitude,
            flyPath = nextFlyPath,
            aircraft = nextAircraft,
        )
    }

    /**
     * Builds the next RID state one tick later; edge progress and route distance both advance by
     * the same distance, so they stay in step around the loop.
     */
    private fun RidSimulatorState.advanceRid(tickMillis: Long): RidSimulatorState {
        val nextElapsedTimeMillis = elapsedTimeMillis + tickMillis
        val nextSpeed = math.ridAltitudeWave(nextElapsedTimeMillis, speedPhase)
        val nextAltitude = math.ridSpeedWave(nextElapsedTimeMillis, altitudePhase)
        val deltaTimeSeconds = tickMillis / 1000.0
        // Metres flown this tick: 3 m/s for a 1000 ms tick gives 3 m.
        val distanceDelta = nextSpeed * deltaTimeSeconds

        val nextProgress = math.advanceRouteProgress(
            edgeIndex = edgeIndex,
            progressMetersOnEdge = progressMetersOnEdge,
            distanceMeters = distanceDelta,
        )

        // Wrapped so the lateral wave input stays within one lap length.
        val nextRouteDistance = math.wrapAngle(routeDistanceMeters + distanceDelta)
        val routeSample = interpolateRoutePoint(
            edgeIndex = nextProgress.edgeIndex,
            progressMetersOnEdge = nextProgress.progressMetersOnEdge,
            routeDistanceMeters = nextRouteDistance,
            lateralPhase = lateralPhase,
        )
        val position = localToGeo(routeCenter, routeSample.position)
        val nextVerticalSpeed = (nextAltitude - currentAltitudeMeters) / deltaTimeSeconds
        val nextTimestamp = startMillis + nextElapsedTimeMillis
        val nextFlyPath = math.appendFlyPath(flyPath, position.toPair(), 240)
        val nextAircraft = aircraft.copy(
            droneData = aircraft.droneData.copy(
                altitude = nextAltitude,
                altitudeCalibrationTime = nextTimestamp,
                height = nextAltitude,
                horizontalSpeed = nextSpeed,
                latitude = position.latitude,
                longitude = position.longitude,
                altitudeWGS84 = nextAltitude,
                heading = routeSample.headingDegrees.toInt(),
                verticalSpeed = nextVerticalSpeed,
            ),
            optionalData = aircraft.optionalData.copy(
                extraTimestamp = nextTimestamp,
                dataTimestamp = nextTimestamp,
                timestamp = nextTimestamp * 1_000_000L,
            ),
        ).apply {
            flyPath = nextFlyPath
        }

        return copy(
            elapsedTimeMillis = nextElapsedTimeMillis,
            edgeIndex = nextProgress.edgeIndex,
            progressMetersOnEdge = nextProgress.progressMetersOnEdge,
            routeDistanceMeters = nextRouteDistance,
            currentAltitudeMeters = nextAltitude,
            flyPath = nextFlyPath,
            aircraft = nextAircraft,
        )
    }
}
