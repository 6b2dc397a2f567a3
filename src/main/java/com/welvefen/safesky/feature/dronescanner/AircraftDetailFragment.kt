/*
 * Shows the details of one aircraft, picked out of the scanner state held by a DroneViewModel
 * scoped to a navigation graph. onCreate starts a collector that runs while the fragment is at
 * least STARTED. Each emitted state goes through applyScannerState, which finds the aircraft whose
 * uniqueId matches the id from the arguments and then refreshes the list, the status animation,
 * the header and the preview image. The list is a two-column grid of CategoryText headers and
 * AircraftField rows, built by section builders for either OidAircraft or RidAircraft; format
 * helpers turn sentinel raw values into the not-available text. Each new list is diffed against
 * the adapter's current items off the main thread and applied on Main, and a newer diff cancels a
 * pending one through the shared diffJob.
 */
package com.welvefen.safesky.feature.dronescanner

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.core.model.isDataOutdated
import com.welvefen.safesky.core.model.oid.OidAircraft
import com.welvefen.safesky.core.model.rid.RidAircraft
import com.welvefen.safesky.feature.dronescanner.ScannerLogItem.AircraftField
import com.welvefen.safesky.feature.dronescanner.ScannerLogItem.CategoryText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.ZoneOffset
import java.util.Locale
import unnamed.AnalyticsPage
import unnamed.BaseFragment
import unnamed.CommonStrings
import unnamed.DateFormatter
import unnamed.DatePattern
import unnamed.DetailStrings
import unnamed.DroneState
import unnamed.DroneViewModel
import unnamed.FragmentAircraftDetailBinding
import unnamed.Log2
import unnamed.LottieAnimations
import unnamed.NumberFormatter
import unnamed.ScanAnalytics
import unnamed.ViewIds

/**
 * The list code casts the layout manager and adapter, so onViewCreated must have run before any
 * state is applied; the lifecycle order guarantees this because states are collected only from
 * STARTED on.
 */
class AircraftDetailFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy alive after its view is gone.
     */
    private var _binding: FragmentAircraftDetailBinding? = null
    /**
     * The !! throws a NullPointerException if this is read before onCreateView or after
     * onDestroyView. The state collector reads it only while STARTED, which falls inside that
     * window.
     */
    private val binding get() = _binding!!

    /**
     * Stays empty until the collector reads the argument. An empty id matches only an aircraft
     * whose uniqueId is also empty.
     */
    private var targetDroneId = ""

    /**
     * Shared by showOidDetails and showRidDetails, so whichever runs next cancels a diff still in
     * flight from either one.
     */
    private var diffJob: Job? = null

    /**
     * The ViewModel is scoped to the navigation graph ViewIds.scannerGraph, so the destinations of
     * that graph share one DroneViewModel instance while the graph's back stack entry lives.
     */
    private val viewModel by hiltNavGraphViewModels<DroneViewModel>(ViewIds.scannerGraph)

    /**
     * Runs once per state emission. When no aircraft matches, it logs and returns before touching
     * any view, so the screen keeps what it last showed.
     */
    private fun applyScannerState(scannerUiState: DroneState) {
        val targetDrone = scannerUiState.aircrafts.find { it.uniqueId == targetDroneId }
        if (targetDrone == null) {
            Log2.error(TAG, "Unknown data.")
            return
        }

        // Only these two types rebuild the list. An aircraft of any other BaseAircraft type skips
        // the list but still reaches the status, header and preview updates below.
        when (targetDrone) {
            is OidAircraft -> showOidDetails(targetDrone)
            is RidAircraft -> showRidDetails(targetDrone)
        }

        updateOutdatedStatus(targetDrone)
        updateHeader(targetDrone)
        // The thumbnail comes from the whole state, not from the matched aircraft.
        showPreview(scannerUiState.thumbnail)
    }

    /**
     * Adds the system bar top inset to the back button's existing top margin; for example, a 24 px
     * margin and a 63 px inset give 87 px. The listener is then removed, so the inset is added
     * once; if the listener stayed, each later inset dispatch would add the inset again on top of
     * the grown margin. Returning CONSUMED keeps these insets from being passed on to the button's
     * children.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val windowInsetsCompat = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val topInset = windowInsetsCompat.top

        // The back button's layout params must be MarginLayoutParams; any other type throws
        // ClassCastException here.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin += topInset

        view.layoutParams = layoutParams

        ViewCompat.setOnApplyWindowInsetsListener(binding.backButton, null)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Called from onViewCreated, after the binding exists.
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.backButton) { view, insets ->
            applyWindowInsets(view, insets)
        }
    }

    /**
     * The view parameter is unused. It is there so the method reference in onViewCreated fits
     * OnClickListener.
     */
    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Exactly 361.0 yields the not-available string; any other value, such as 90.0, is passed to
     * the trackDirectionFormat resource.
     */
    private fun formatTrackDirection(direction: Double): String {
        return if (direction == 361.0) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.trackDirectionFormat, direction)
        }
    }

    /**
     * Exactly 0.0 yields not-available. Any other value is written with Kotlin's default Double
     * text between fixed prefix and suffix, so 0.5 gives "≤ 0.5 s" without going through a string
     * resource.
     */
    private fun formatTimestampAccuracy(timestampAccuracy: Double): String {
        return if (timestampAccuracy == 0.0) {
            getString(CommonStrings.notAvailable)
        } else {
            "≤ $timestampAccuracy s"
        }
    }

    /**
     * Exactly -1000.0 yields not-available; any other value goes to geoAltitudeFormat.
     */
    private fun formatGeoAltitude(geoHeight: Double): String {
        return if (geoHeight == -1000.0) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.geoAltitudeFormat, geoHeight)
        }
    }

    /**
     * Same -1000.0 rule as formatGeoAltitude, using heightFormat. buildOperatorSection also uses
     * it for the operator altitude.
     */
    private fun formatHeight(height: Double): String {
        return if (height == -1000.0) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.heightFormat, height)
        }
    }

    /**
     * Exactly 255.0 yields not-available; any other value goes to horizontalSpeedFormat.
     */
    private fun formatHorizontalSpeed(speedHorizontal: Double): String {
        return if (speedHorizontal == 255.0) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.horizontalSpeedFormat, speedHorizontal)
        }
    }

    /**
     * Both 0 and -1 mean no timestamp. Otherwise the formatted text is cut before its first '.',
     * so a text such as "10:15:30.250" becomes "10:15:30". Text without a '.' is returned whole.
     */
    private fun formatMsgTimestamp(timestampMillis: Long): String {
        return if (timestampMillis == 0L || timestampMillis == -1L) {
            getString(CommonStrings.notAvailable)
        } else {
            val timestamp = DateFormatter.formatMillis(timestampMillis)
            val index = timestamp.indexOf('.')
            if (index != -1) {
                timestamp.take(index)
            } else {
                timestamp
            }
        }
    }

    /**
     * Exactly 0.0 shows not-available, so a zero coordinate is never printed. Other values get six
     * decimals under Locale.US, so the separator is always a dot; for example, 31.2304 gives
     * "31.230400".
     */
    private fun formatLatitude(latitude: Double): String {
        return if (latitude == 0.0) {
            getString(CommonStrings.notAvailable)
        } else {
            String.format(Locale.US, "%.6f", latitude)
        }
    }

    /**
     * Same zero rule and six-decimal Locale.US format as formatLatitude.
     */
    private fun formatLongitude(longitude: Double): String {
        return if (longitude == 0.0) {
            getString(CommonStrings.notAvailable)
        } else {
            String.format(Locale.US, "%.6f", longitude)
        }
    }

    /**
     * Exactly 63.0 yields not-available; any other value goes to verticalSpeedFormat.
     */
    private fun formatVerticalSpeed(speedVertical: Double): String {
        return if (speedVertical == 63.0) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.verticalSpeedFormat, speedVertical)
        }
    }

    /**
     * Only -1 counts as not available. A delay of 0 and every other value are passed to
     * msgDelayFormat.
     */
    private fun formatMsgDelay(msgDelta: Long): String {
        return if (msgDelta == -1L) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.msgDelayFormat, msgDelta)
        }
    }

    /**
     * The indicator's tag records which animation is loaded, so setAnimation runs only when the
     * state flips. Without this check, each emission would reload the animation and restart it.
     */
    private fun updateOutdatedStatus(aircraft: BaseAircraft) {
        if (aircraft.isDataOutdated()) {
            if (binding.statusIndicator.tag != "outdated") {
                binding.statusIndicator.tag = "outdated"
                binding.statusIndicator.setAnimation(LottieAnimations.outdated)
            }
            // Age in milliseconds, measured from lastSeen to the device's current clock.
            val timeDiff = System.currentTimeMillis() - aircraft.lastSeen
            // The ranges cover 3000 to 60000 and 60001 to 900000 inclusive. 45000 gives "45s 前"
            // and 120000 gives "2min 前", using integer division. Anything below 3000 ms, or 900001
            // ms and above, takes the else text.
            val timeAgoStr = when (timeDiff) {
                in 3000L..<60001L -> "${timeDiff / 1000}s 前"
                in 60001L..<900001L -> "${timeDiff / 60000}min 前"
                else -> {
                    "大于15min"
                }
            }
            binding.timeAgoText.text = timeAgoStr
            return
        }
        // Reached only when isDataOutdated is false. The text here is fixed and is not computed
        // from lastSeen.
        if (binding.statusIndicator.tag != "realtime") {
            binding.statusIndicator.tag = "realtime"
            binding.statusIndicator.setAnimation(LottieAnimations.realtime)
        }
        binding.timeAgoText.text = "≤3s"
    }

    /**
     * A null distance and a distance of exactly 0.0 both show not-available.
     */
    private fun formatDistance(distance: Double?): String {
        return if (distance == null || distance == 0.0) {
            getString(CommonStrings.notAvailable)
        } else {
            getString(DetailStrings.distanceFormat, distance)
        }
    }

    /**
     * 0 and -1 mean unknown. Otherwise DateFormatter's relative text gets a fixed suffix appended.
     */
    private fun formatTimeAgo(firstSeen: Long): String {
        if (firstSeen == 0L || firstSeen == -1L) {
            return getString(CommonStrings.notAvailable)
        }
        return DateFormatter.formatTimeAgo(firstSeen) + " 前"
    }

    /**
     * A null thumbnail leaves the current image in place and skips resetState, so resetState is
     * called only after a bitmap has been received.
     */
    private fun showPreview(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        viewModel.resetState()
        binding.previewImage.setImageBitmap(bitmap)
    }

    /**
     * Four fields with ids 1 to 4 under one header. Each value is the description of one of the
     * aircraft's accuracy properties.
     */
    private fun buildAccuracySection(aircraft: OidAircraft): ArrayList<ScannerLogItem> {
        val accuracyFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = "水平精度",
                    value = aircraft.horizontalAccuracy.description,
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = "垂直精度",
                    value = aircraft.verticalAccuracy.description,
                    id = 2
                )
            )
            add(
                AircraftField(
                    name = "速度精度",
                    value = aircraft.speedAccuracy.description,
                    id = 3
                )
            )
            add(
                AircraftField(
                    name = "时间戳精度",
                    value = aircraft.timestampAccuracy.description,
                    id = 4
                )
            )
        }
        val logItems = arrayListOf<ScannerLogItem>()

        logItems.add(CategoryText("精度信息"))
        logItems.addAll(accuracyFields)

        return logItems
    }

    /**
     * Builds the OID basic block: twelve fields with ids 1 to 12 under a header, kept in insertion
     * order. Unlike the RID builders, it does no split by locked, and empty sn or realNameRegInfo
     * fall back to a fixed text through ifEmpty.
     */
    private fun buildBasicSection(aircraft: OidAircraft): List<ScannerLogItem> {
        val baseInfoFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = "唯一产品识别码",
                    value = aircraft.sn.ifEmpty { "未知" },
                    locked = false,
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = "实名登记标志",
                    value = aircraft.realNameRegInfo.ifEmpty { "未知" },
                    locked = false,
                    id = 2
                )
            )
            add(
                AircraftField(
                    name = "航空器分类",
                    value = aircraft.droneType.description,
                    locked = false,
                    id = 3
                )
            )
            add(
                AircraftField(
                    name = "运行类别",
                    value = aircraft.operationalType.description,
                    locked = false,
                    id = 4
                )
            )
            add(
                AircraftField(
                    name = "运行状态",
                    value = aircraft.droneStatus.description,
                    locked = false,
                    id = 5
                )
            )
            add(
                AircraftField(
                    name = "离我多远",
                    value = formatDistance(aircraft.distanceFromMe),
                    locked = false,
                    id = 6
                )
            )
            add(
                AircraftField(
                    name = "坐标系类型",
                    value = aircraft.coordinateType.description,
                    locked = false,
                    id = 7
                )
            )
            // firstSeen and lastSeen are formatted at a fixed +08:00 offset, whatever the device
            // time zone is.
            add(
                AircraftField(
                    name = "首次发现时间",
                    value = DateFormatter.format(aircraft.firstSeen, DatePattern.DATETIME, ZoneOffset.of("+8")),
                    locked = false,
                    id = 8
                )
            )
            add(
                AircraftField(
                    name = "上次发现时间",
                    value = DateFormatter.format(aircraft.lastSeen, DatePattern.DATETIME, ZoneOffset.of("+8")),
                    locked = false,
                    id = 9
                )
            )
            // msgDelta is printed raw with an "ms" suffix, so a value of -1 appears as "-1ms".
            add(
                AircraftField(
                    name = "消息延迟",
                    value = aircraft.msgDelta.toString() + "ms",
                    locked = false,
                    id = 10
                )
            )
            // A null timestamp shows "-"; otherwise it uses the same fixed +08:00 formatting.
            add(
                AircraftField(
                    name = "消息时间戳",
                    value = aircraft.timestamp?.let {
                        DateFormatter.format(it, DatePattern.DATETIME, ZoneOffset.of("+8"))
                    }?: "-",
                    locked = false,
                    id = 11
                )
            )
            add(
                AircraftField(
                    name = "版本号",
                    value = aircraft.version,
                    locked = false,
                    id = 12
                )
            )
        }

        val logItems = arrayListOf<ScannerLogItem>()

        logItems.add(CategoryText("基本信息"))
        logItems.addAll(baseInfoFields)
        return logItems
    }

    /**
     * Eight position and motion fields. Each nullable value is formatted by NumberFormatter and
     * followed by its unit. A null still keeps the unit after the dash, so a null groundSpeed
     * gives "- m/s".
     */
    private fun buildFlightSection(aircraft: OidAircraft): ArrayList<ScannerLogItem> {
        val flightFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = "经度",
                    value = aircraft.droneLongitude?.let { NumberFormatter.format(it) } ?: "-",
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = "纬度",
                    value = aircraft.droneLatitude?.let { NumberFormatter.format(it) } ?: "-",
                    id = 2
                )
            )
            add(
                AircraftField(
                    name = "地速",
                    value = aircraft.groundSpeed?.let { NumberFormatter.format(it) + " m/s" } ?: "- m/s",
                    id = 3
                )
            )
            add(
                AircraftField(
                    name = "垂直速度",
                    value = aircraft.verticalSpeed?.let { NumberFormatter.format(it) + " m/s" } ?: "- m/s",
                    id = 4
                )
            )
            add(
                AircraftField(
                    name = "相对高度",
                    value = aircraft.relativeAltitude?.let { NumberFormatter.format(it) + " m" } ?: "- m",
                    id = 5
                )
            )
            add(
                AircraftField(
                    name = "大地高度",
                    value = aircraft.geodeticAltitude?.let { NumberFormatter.format(it) + " m" } ?: "- m",
                    id = 6
                )
            )
            add(
                AircraftField(
                    name = "气压高度",
                    value = aircraft.pressureAltitude?.let { NumberFormatter.format(it) + " m" } ?: "- m",
                    id = 7
                )
            )
            add(
                AircraftField(
                    name = "航迹角",
                    value = aircraft.flightPathAngle?.let { NumberFormatter.format(it) + " °" } ?: "- °",
                    id = 8
                )
            )
        }
        val logItems = arrayListOf<ScannerLogItem>()

        logItems.add(CategoryText("航空器位置"))
        logItems.addAll(flightFields)

        return logItems
    }

    /**
     * Same null-to-dash rule, applied to the remote station's longitude, latitude and altitude.
     * The location type shows its description.
     */
    private fun buildRemoteControlSection(aircraft: OidAircraft): ArrayList<ScannerLogItem> {
        val rcFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = "经度",
                    value = aircraft.rcLongitude?.let { NumberFormatter.format(it) } ?: "-",
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = "纬度",
                    value = aircraft.rcLatitude?.let { NumberFormatter.format(it) } ?: "-",
                    id = 2
                )
            )
            add(
                AircraftField(
                    name = "高度",
                    value = aircraft.rcAltitude?.let { NumberFormatter.format(it) + " m" } ?: "- m",
                    id = 3
                )
            )
            add(
                AircraftField(
                    name = "位置类型",
                    value = aircraft.rcLocationType.description,
                    id = 4
                )
            )
        }

        val logItems = arrayListOf<ScannerLogItem>()

        logItems.add(CategoryText("遥控站位置"))
        logItems.addAll(rcFields)

        return logItems
    }

    /**
     * Joins the three RID sections with a blank-text CategoryText between each pair. Each spacer
     * takes a full grid row, which separates the blocks.
     */
    private fun showRidDetails(aircraft: RidAircraft) {
        val basicSection = buildRidBasicSection(aircraft)
        val droneSection = buildRidDroneSection(aircraft)
        val operatorSection = buildOperatorSection(aircraft)

        val logItems = arrayListOf<ScannerLogItem>().apply {
            addAll(basicSection)
            add(CategoryText(" "))
            addAll(droneSection)
            add(CategoryText(" "))
            addAll(operatorSection)
        }
        (binding.recyclerView.layoutManager as GridLayoutManager)
            .spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // The grid has 2 spans. Headers take both spans and fields take one, so fields sit
                // two per row under a full-width header. The lookup indexes the adapter's items,
                // which take the new list only together with its notifications.
                override fun getSpanSize(position: Int) = when ((binding.recyclerView.adapter as DebugLogAdapter).items[position]) {
                    is CategoryText -> 2
                    is AircraftField -> 1
                }
            }
        val adapter = binding.recyclerView.adapter as DebugLogAdapter
        val diffCallback = createDiffCallback(oldList = adapter.items, newList = logItems)
        // The diff callback was built from the current adapter.items, so it compares the old list
        // with the new one. The new list is given to the adapter together with its notifications
        // when the diff finishes. A newer diff cancels one that has not been applied yet.
        // calculateDiff runs on Dispatchers.Default to keep it off the main thread.
        // dispatchUpdatesTo must notify the adapter on Main, so it is wrapped in
        // withContext(Dispatchers.Main).
        diffJob?.cancel()
        diffJob = lifecycleScope.launch(Dispatchers.Default) {
            val result = DiffUtil.calculateDiff(diffCallback)
            withContext(Dispatchers.Main) {
                adapter.items = logItems
                result.dispatchUpdatesTo(adapter)
            }
        }
    }

    /**
     * OID counterpart of showRidDetails, with four sections and three spacer headers. It writes
     * the same diffJob, so a pending diff is cancelled even when the aircraft type changes between
     * emissions.
     */
    private fun showOidDetails(aircraft: OidAircraft) {
        val basicSection = buildBasicSection(aircraft)
        val flightSection = buildFlightSection(aircraft)
        val rcSection = buildRemoteControlSection(aircraft)
        val accuracySection = buildAccuracySection(aircraft)

        val logItems = arrayListOf<ScannerLogItem>().apply {
            addAll(basicSection)
            add(CategoryText(" "))
            addAll(flightSection)
            add(CategoryText(" "))
            addAll(rcSection)
            add(CategoryText(" "))
            addAll(accuracySection)
        }
        (binding.recyclerView.layoutManager as GridLayoutManager)
            .spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Same span rule as the RID list, over the adapter's items.
                override fun getSpanSize(position: Int) = when ((binding.recyclerView.adapter as DebugLogAdapter).items[position]) {
                    is CategoryText -> 2
                    is AircraftField -> 1
                }
            }
        val adapter = binding.recyclerView.adapter as DebugLogAdapter
        val diffCallback = createDiffCallback(oldList = adapter.items, newList = logItems)
        diffJob?.cancel()
        // This coroutine is launched from Main, and cancel is also called on Main, so a cancel
        // cannot land inside the Main block. A job cancelled while calculateDiff is running is
        // stopped when it enters withContext, before it touches the adapter.
        diffJob = lifecycleScope.launch(Dispatchers.Default) {
            val result = DiffUtil.calculateDiff(diffCallback)
            withContext(Dispatchers.Main) {
                adapter.items = logItems
                result.dispatchUpdatesTo(adapter)
            }
        }
    }

    /**
     * Fields are added in ascending id order; ids 7 and 13 are not used. Every field here has
     * locked = false, so after the split and sort the section keeps its insertion order under the
     * drone header.
     */
    private fun buildRidDroneSection(aircraft: RidAircraft): List<ScannerLogItem> {
        val droneFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = getString(DetailStrings.longitudeLabel),
                    value = formatLongitude(aircraft.droneData.longitude),
                    locked = false,
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.latitudeLabel),
                    value = formatLatitude(aircraft.droneData.latitude),
                    locked = false,
                    id = 2
                )
            )
            // The enum constant's name is shown as it is, not through a string resource.
            add(
                AircraftField(
                    name = getString(DetailStrings.heightTypeLabel),
                    value = aircraft.droneData.heightType.name,
                    locked = false,
                    id = 3
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.heightLabel),
                    value = formatHeight(aircraft.droneData.height),
                    locked = false,
                    id = 4
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.altitudeLabel),
                    value = formatGeoAltitude(aircraft.droneData.geoAltitude),
                    locked = false,
                    id = 5
                )
            )
            // trackDirection is widened to Double before the exact 361.0 comparison in
            // formatTrackDirection.
            add(
                AircraftField(
                    name = getString(DetailStrings.trackDirectionLabel),
                    value = formatTrackDirection(aircraft.droneData.trackDirection.toDouble()),
                    locked = false,
                    id = 6
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.horizontalSpeedLabel),
                    value = formatHorizontalSpeed(aircraft.droneData.horizontalSpeed),
                    locked = false,
                    id = 8
                )
            )
            // An UNKNOWN constant maps to not-available; any other constant shows its
            // formattedText. The two GNSS accuracy fields below follow the same rule.
            add(
                AircraftField(
                    name = getString(DetailStrings.horizontalSpeedAccuracyLabel),
                    value = if (aircraft.droneData.horizontalSpeedAccuracy == RidAircraft.HorizontalSpeedAccuracy.UNKNOWN)
                    { getString(CommonStrings.notAvailable) } else { aircraft.droneData.horizontalSpeedAccuracy.formattedText },
                    locked = false,
                    id = 9
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.verticalSpeedLabel),
                    value = formatVerticalSpeed(aircraft.droneData.verticalSpeed),
                    locked = false,
                    id = 10
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.horizontalGnssLabel),
                    value = if (aircraft.droneData.horizontalGnssAccuracy == RidAircraft.HorizontalGnssAccuracy.UNKNOWN)
                    { getString(CommonStrings.notAvailable) } else { aircraft.droneData.horizontalGnssAccuracy.formattedText },
                    locked = false,
                    id = 11
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.verticalGnssLabel),
                    value = if (aircraft.droneData.verticalGnssAccuracy == RidAircraft.VerticalGnssAccuracy.UNKNOWN)
                    { getString(CommonStrings.notAvailable) } else { aircraft.droneData.verticalGnssAccuracy.formattedText },
                    locked = false,
                    id = 12
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.timestampAccuracyLabel),
                    value = formatTimestampAccuracy(aircraft.droneData.gnssTimestampAccuracy),
                    locked = false,
                    id = 14
                )
            )
            // The same msgTimestampMillis also appears in the basic section under another label.
            add(
                AircraftField(
                    name = getString(DetailStrings.msgTimestampLabel),
                    value = formatMsgTimestamp(aircraft.optionalData.msgTimestampMillis),
                    locked = false,
                    id = 15
                )
            )
        }

        val logItems = arrayListOf<ScannerLogItem>()
        // sortedBy is a stable sort, so fields with equal ids keep their insertion order. Fields
        // marked locked are always placed after the rest.
        val available = droneFields.filter { !it.locked }.sortedBy { it.id }
        val locked = droneFields.filter { it.locked }.sortedBy { it.id }

        logItems.add(CategoryText(getString(DetailStrings.remoteIdDroneSection)))
        logItems.addAll(available)
        logItems.addAll(locked)

        return logItems
    }

    /**
     * Five operator fields. An empty operatorId shows not-available. Coordinates and altitude go
     * through the drone formatters, so the 0.0 and -1000.0 sentinels apply here as well.
     */
    private fun buildOperatorSection(aircraft: RidAircraft): List<ScannerLogItem> {
        val operatorFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = getString(DetailStrings.operatorIdLabel),
                    value = if(aircraft.operatorData.operatorId.isEmpty()) {
                        getString(CommonStrings.notAvailable)
                    } else { aircraft.operatorData.operatorId },
                    locked = false,
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.operatorLocationTypeLabel),
                    value = aircraft.operatorData.locationType.name,
                    locked = false,
                    id = 2
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.operatorLongitudeLabel),
                    value = formatLongitude(aircraft.operatorData.longitude),
                    locked = false,
                    id = 3
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.operatorLatitudeLabel),
                    value = formatLatitude(aircraft.operatorData.latitude),
                    locked = false,
                    id = 4
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.altitudeLabel),
                    value = formatHeight(aircraft.operatorData.altitude),
                    locked = false,
                    id = 5
                )
            )
        }

        val logItems = arrayListOf<ScannerLogItem>()

        val available = operatorFields.filter { !it.locked }.sortedBy { it.id }
        val locked = operatorFields.filter { it.locked }.sortedBy { it.id }

        logItems.add(CategoryText(getString(DetailStrings.operatorSection)))
        logItems.addAll(available)
        logItems.addAll(locked)

        return logItems
    }

    /**
     * Fields with ids 1, 2, 4 to 8 and 12 under the uasSection header. operationalDescription is
     * shown as given, even when it is empty.
     */
    private fun buildRidBasicSection(aircraft: RidAircraft): List<ScannerLogItem> {
        val basicFields = arrayListOf<AircraftField>().apply {
            add(
                AircraftField(
                    name = getString(DetailStrings.uaTypeLabel),
                    value = aircraft.droneData.uaType.name,
                    locked = false,
                    id = 1
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.uasIdLabel),
                    value = if (aircraft.droneData.uasId.isEmpty()) {
                        getString(CommonStrings.notAvailable)
                    } else {
                        aircraft.droneData.uasId
                    },
                    locked = false,
                    id = 2
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.statusLabel),
                    value = aircraft.droneData.status.name,
                    locked = false,
                    id = 4
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.distanceLabel),
                    value = formatDistance(aircraft.optionalData.distanceFromMe),
                    locked = false,
                    id = 5
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.firstSeenLabel),
                    value = formatTimeAgo(aircraft.optionalData.firstSeen),
                    locked = false,
                    id = 6
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.msgDelayLabel),
                    value = formatMsgDelay(aircraft.optionalData.msgDelay),
                    locked = false,
                    id = 7
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.msgTimestampAltLabel),
                    value = formatMsgTimestamp(aircraft.optionalData.msgTimestampMillis),
                    locked = false,
                    id = 8
                )
            )
            add(
                AircraftField(
                    name = getString(DetailStrings.operationalDescriptionLabel),
                    value = aircraft.operatorData.operationalDescription,
                    locked = false,
                    id = 12
                )
            )
        }

        val logItems = arrayListOf<ScannerLogItem>()
        val available = basicFields.filter { !it.locked }.sortedBy { it.id }
        val locked = basicFields.filter { it.locked }.sortedBy { it.id }

        logItems.add(CategoryText(getString(DetailStrings.uasSection)))
        logItems.addAll(available)
        logItems.addAll(locked)

        return logItems
    }

    /**
     * For RID, empty uasId and productName fall back to default strings. For OID, sn is shown
     * unchanged, so an empty sn leaves the text empty, while productName still falls back. Any
     * other aircraft type leaves the header as it was.
     */
    private fun updateHeader(aircraft: BaseAircraft) {
        if (aircraft is RidAircraft) {
            binding.uasIdText.text = aircraft.droneData.uasId.ifEmpty { getString(DetailStrings.defaultUasId) }
            binding.productNameText.text = aircraft.productName.ifEmpty { getString(DetailStrings.defaultProductName) }
        } else if (aircraft is OidAircraft) {
            binding.uasIdText.text = aircraft.sn
            binding.productNameText.text = aircraft.productName.ifEmpty { getString(DetailStrings.defaultProductName) }
        }
    }

    /**
     * repeatOnLifecycle starts the block each time the fragment reaches STARTED and cancels it
     * when the fragment falls below STARTED. This way states are applied only while the view
     * exists, and a new collection starts on each return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The argument is read again on every restart of the block. If the key is missing,
                // the inline lambda is invoked; it logs a warning and yields an empty id.
                targetDroneId = arguments?.getString(
                    "com.welvefen.safesky.feature.dronescanner.AircraftDetailFragment.targetDroneId"
                ) ?: {
                    Log2.warn(
                        TAG,
                        "failed to get drone unique id bundle argument."
                    )
                    ""
                }()
                // collect suspends for as long as the block is active, so this must be the last
                // step in the block.
                viewModel.state.collect { scannerState ->
                    applyScannerState(scannerState)
                }
            }
        }
    }

    /**
     * Inflates without attaching to the container, because the FragmentManager adds the returned
     * root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAircraftDetailBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    /**
     * The collector has already stopped by this point, since onStop comes before onDestroyView, so
     * nulling the binding cannot race with applyScannerState.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Paired with the entry event in onResume, so each period in the resumed state records one
     * entry and one exit.
     */
    override fun onPause() {
        super.onPause()
        ScanAnalytics.trackScreenExit(AnalyticsPage.DroneDetail.pageName())
    }

    override fun onResume() {
        super.onResume()
        ScanAnalytics.trackScreenEntry(AnalyticsPage.DroneDetail.pageName())
    }

    /**
     * The grid is set up with 2 spans and its adapter here. Both must be in place before any state
     * arrives, because the show methods cast them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupWindowInsets()

        binding.backButton.setOnClickListener(this::onBackClicked)

        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = DebugLogAdapter()
        // With no item animator, the updates dispatched from each diff show at once, without
        // change or move animations.
        binding.recyclerView.itemAnimator = null
    }

    private fun createDiffCallback(
        oldList: List<ScannerLogItem>,
        newList: List<ScannerLogItem>
    ): DiffUtil.Callback = DiffCallback(oldList, newList)

    /**
     * Compares the two lists by position only. It holds the lists it is given, and both are read
     * on the background diff thread.
     */
    private class DiffCallback(
        private val oldList: List<ScannerLogItem>,
        private val newList: List<ScannerLogItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        // Identity is decided by class alone, so any header matches any header and any field
        // matches any field. Changed values are therefore reported as in-place changes: a field
        // going from "10 m" to "12 m" becomes one change notification, not a remove and an insert.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            return oldItem::class == newItem::class
        }

        // DiffUtil calls this only for pairs that areItemsTheSame has already matched, so the
        // classes agree and the casts below hold. The id is not compared, so two fields with the
        // same name, value and locked flag count as equal whatever their ids.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return when (val oldItem = oldList[oldItemPosition]) {
                is CategoryText -> {
                    val newItem = newList[newItemPosition] as CategoryText
                    oldItem.text == newItem.text
                }

                is AircraftField -> {
                    val newItem = newList[newItemPosition] as AircraftField
                    oldItem.name == newItem.name &&
                            oldItem.value == newItem.value &&
                            oldItem.locked == newItem.locked
                }
            }
        }
    }

    companion object {
        /**
         * The class's simple name, used as the log tag for every Log2 call in this fragment.
         */
        private val TAG = AircraftDetailFragment::class.java.simpleName
    }
}
