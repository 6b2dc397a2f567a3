/*
 * Drives a drone-scanner screen: a Mapbox map with the user's location puck, a bottom sheet
 * holding a drone list, and a row of buttons. onCreate sets up the result launchers, the fused
 * location client and a start task. onViewCreated then wires the map style, layers, camera, puck
 * and click listeners to the view binding, and a nav-graph-scoped view model holds state across
 * destinations. Listeners are added and removed in paired lifecycle callbacks (onCreate/onDestroy,
 * onStart/onStop). onDestroyView drops the binding, bottom-sheet and annotation references so
 * nothing outlives the view.
 */
package com.welvefen.safesky.feature.dronescanner

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.BaseAircraft
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.Size
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.PuckBearing
import com.mapbox.maps.plugin.locationcomponent.createDefault2DPuck
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.scalebar

import databinding.FragmentDroneScannerBinding

import unnamed.ConfirmDialog
import unnamed.DroneViewModel
import unnamed.ViewIds

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

import unnamed.BaseFragment
import scanner.ConfigBlock
import scanner.DefaultMapListener
import scanner.DestinationChangedListener
import scanner.DroneListAdapter
import scanner.DroneScannerAction
import scanner.IndicatorPositionListener
import scanner.LocationUpdateCallback
import scanner.MapListener
import scanner.MapLocationConsumer
import scanner.ScannerCallback
import scanner.ScannerClickListener
import scanner.ScannerResumeTask
import scanner.ScannerStartTask
import scanner.ScannerStateListener
import scanner.StyleLoadedCallback

@Suppress("DEPRECATION")
class DroneScannerFragment : BaseFragment() {

    var binding: FragmentDroneScannerBinding? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Scoped to the ViewIds.scannerGraph navigation graph, so every destination in that graph gets
     * the same instance, and it outlives this fragment while the graph stays on the back stack.
     */
    val viewModel: DroneViewModel by hiltNavGraphViewModels(ViewIds.scannerGraph)

    var fragmentHelper: PolylineAnnotationManager? = null
    /**
     * Keyed by String and emptied in onDestroyView together with the annotation managers.
     */
    val droneMarkers = HashMap<String, Any>()

    var flyPathTracker: PointAnnotationManager? = null
    val flyPathMarkers = HashMap<String, Any>()
    var droneTracker: PointAnnotationManager? = null
    val droneSnapshots = HashMap<String, Any>()
    var trackingHelper: PointAnnotationManager? = null

    var bluetoothAdapter: BluetoothAdapter? = null
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    var bluetoothEnableLauncher: ActivityResultLauncher<android.content.Intent>? = null
    var locationSettingsLauncher: ActivityResultLauncher<Array<String>>? = null

    val destinationChangedListener = DestinationChangedListener(this, 0)
    val scanStateListener = ScannerStateListener(this, 0)
    var isScanning = false
    val trackingStateListener = ScannerStateListener(this, 1)
    var isTracking = false
    val mapIdleListener = MapLocationConsumer(this)
    val locationMoveListener = IndicatorPositionListener(0, this)
    /**
     * Created disabled, so it intercepts no back press until something enables it; once enabled,
     * back calls viewModel.clearDroneId() instead of the default back navigation. It is registered
     * in onStart and removed in onStop.
     */
    val bluetoothStateReceiver = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.clearDroneId()
        }
    }

    var locationProvider: FusedLocationProviderClient? = null
    var locationRequest: LocationRequest? = null
    var locationClickListener: LocationUpdateCallback? = null

    var isCameraFollowing = false
    var updateChannel: kotlinx.coroutines.Job? = null
    val updateInProgress = AtomicBoolean(false)

    /**
     * The three launchers are registered here because the Activity Result API only accepts
     * registration before the fragment reaches STARTED; a later call throws IllegalStateException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bluetoothAdapter = ContextCompat.getSystemService(requireContext(), BluetoothManager::class.java)?.adapter
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ScannerCallback(this, 0))
        bluetoothEnableLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ScannerCallback(this, 4))
        locationSettingsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ScannerCallback(this, 3))

        val appContext = requireActivity()
        locationProvider = LocationServices.getFusedLocationProviderClient(appContext)

        // Asks for a location every 10 000 ms but accepts updates as often as every 5 000 ms when
        // they arrive sooner.
        locationRequest = LocationRequest.Builder(100, 10000L)
            .setMinUpdateIntervalMillis(5000L)
            .build()

        locationClickListener = LocationUpdateCallback(this)

        // The start task runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch(block = ScannerStartTask(this, null))

        // Added here and removed in onDestroy, so this listener follows the fragment's lifetime
        // rather than its view's.
        findNavController().addOnDestinationChangedListener(destinationChangedListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDroneScannerBinding.inflate(inflater, container, false)
        // Window insets reaching scanCard are handed to a ScannerCallback; binding stays non-null
        // from here until onDestroyView.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.scanCard, ScannerCallback<Any?>(this, 1))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so view-bound objects are released
        // here and rebuilt by the next onCreateView and onViewCreated.
        binding = null
        bottomSheetBehavior = null
        fragmentHelper = null
        droneMarkers.clear()
        flyPathTracker = null
        flyPathMarkers.clear()
        droneTracker = null
        droneMarkers.clear()
        trackingHelper = null
    }

    override fun onDestroy() {
        findNavController().removeOnDestinationChangedListener(destinationChangedListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs the resume task on every return to the foreground, not only the first.
        lifecycleScope.launch(block = ScannerResumeTask(this, null))
    }

    override fun onStart() {
        super.onStart()

        // What onStart attaches here, onStop detaches, so no indicator callbacks arrive while the
        // fragment is stopped.
        val locationComponent = binding!!.mapView.location
        locationComponent.addOnIndicatorPositionChangedListener(locationMoveListener)
        // Report the last known indicator position right away
        val lastPosition = viewModel.lastPoint
        // lastPoint is null until a position has been recorded; in that case nothing is replayed
        // and the map's own next update is awaited.
        if (lastPosition != null) {
            locationMoveListener.onIndicatorPositionChanged(lastPosition)
        }

        // The dispatcher gets no lifecycle owner here, so the callback stays registered until
        // remove() is called in onStop.
        requireActivity().onBackPressedDispatcher.addCallback(bluetoothStateReceiver)
    }

    override fun onStop() {
        super.onStop()

        binding!!.mapView.location.removeOnIndicatorPositionChangedListener(locationMoveListener)

        // Also detaches the listener that onViewCreated attached to the location component.
        binding!!.mapView.location.removeOnIndicatorPositionChangedListener(mapIdleListener)

        bluetoothStateReceiver.remove()

        // Annotations are deleted from the map before their managers are dropped, and the marker
        // maps are cleared so they keep no entries for annotations that are gone.
        flyPathTracker?.deleteAll()
        flyPathTracker = null
        flyPathMarkers.clear()

        droneTracker?.deleteAll()
        droneTracker = null
        droneSnapshots.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // BottomSheetBehavior.from throws IllegalArgumentException unless bottomSheet sits in a
        // CoordinatorLayout with a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(binding!!.bottomSheet)
        binding!!.scanPanel.visibility = View.VISIBLE

        binding!!.freeCameraButton.setOnClickListener(ScannerClickListener(this, 0))
        binding!!.recenterButton.setOnClickListener(ScannerClickListener(this, 1))
        binding!!.infoButton.setOnClickListener(ScannerClickListener(this, 2))
        binding!!.scanButton.setOnClickListener(ScannerClickListener(this, 3))
        binding!!.shareButton.setOnClickListener(ScannerClickListener(this, 5))

        // INVISIBLE hides the list but keeps its layout space, unlike GONE.
        binding!!.droneList.visibility = View.INVISIBLE

        binding!!.droneList.layoutManager = LinearLayoutManager(binding!!.root.getContext())


        // The later apply blocks override earlier handlers: onItemClick ends as
        // DroneScannerAction(…, 2) and onDetailsClick as DroneScannerAction(…, 1), while
        // onItemLongClick keeps ConfigBlock(1).
        binding!!.droneList.adapter = DroneListAdapter().apply {
            drones = emptyList()
            onItemClick = ConfigBlock(0)
            onItemLongClick = ConfigBlock(1)
            onDetailsClick = ConfigBlock(2)
        }.apply {
            onDetailsClick = DroneScannerAction(this@DroneScannerFragment, 1)
        }.apply {
            onItemClick = DroneScannerAction(this@DroneScannerFragment, 2)
        }

        binding!!.scanCard.setOnClickListener(ScannerClickListener(this, 4))

        // Chinese locales get their own map style
        val locale = requireContext().resources.configuration.locales.get(0)
        // The test compares the whole Locale.toString() text, so a plain "zh" or a form with a
        // script suffix such as "zh_CN_#Hans" falls through to the default style.
        if (locale.toString() == "zh_CN" || locale.toString() == "zh_TW" || locale.toString() == "zh_HK") {
            this.loadMapStyle("mapbox://styles/example-user/example-style-id")
        } else {
            this.loadMapStyle("mapbox://styles/mapbox/light-v11")
        }


        binding!!.mapView.scalebar.enabled = false
        binding!!.mapView.gestures.addOnMapClickListener(MapListener(this, 0))

        // Layer and source ids are plain strings, so any code that updates these layers or their
        // sources must use exactly the same text.
        lineLayer("layer-id-fly-path", "source-id-fly-path", ConfigBlock(3)).bindTo(binding!!.mapView.mapboxMap, null)

        symbolLayer("layer-id-drone-location", "source-id-drone-location", ConfigBlock(4)).bindTo(binding!!.mapView.mapboxMap, null)

        symbolLayer("layer-id-fly-path-start-point", "source-id-fly-path-start-point", ConfigBlock(5)).bindTo(binding!!.mapView.mapboxMap, null)

        symbolLayer("operatorLocationPointLayerId", "operatorLocationPointSourceId", ConfigBlock(6)).bindTo(binding!!.mapView.mapboxMap, null)

        // Apply the dimensions to the plugin settings only when they change
        val plugin = binding!!.mapView.compass
        // getDimension returns pixels as a Float, already scaled for screen density, which is the
        // unit these margins are set in.
        val dimension = resources.getDimension(R.dimen.scanner_compass_margin_top)
        if (plugin.marginTop != dimension) {
            plugin.marginTop = dimension
        }
        val plugin1 = binding!!.mapView.compass
        val dimension1 = resources.getDimension(R.dimen.scanner_compass_margin_bottom)
        if (plugin1.marginBottom != dimension1) {
            plugin1.marginBottom = dimension1
        }

        // Bottom padding equal to the sheet's peek height centers the point in the map area above
        // the collapsed sheet; with a 300 px peek, the point sits 150 px above the view's middle.
        val cameraOptions = CameraOptions.Builder()
            .center(Point.fromLngLat(113.91361, 22.31515))
            .padding(EdgeInsets(0.0,
                0.0,
                bottomSheetBehavior!!.peekHeight.toDouble(),
                0.0))
            .pitch(0.0)
            .zoom(10.0)
            .bearing(0.0)
            .build()
        binding!!.mapView.mapboxMap.setCamera(cameraOptions)

        // createDefault2DPuck(true) includes a bearing image, which PuckBearing.HEADING then turns
        // with the device's compass heading.
        binding!!.mapView.location.locationPuck = createDefault2DPuck(true)
        binding!!.mapView.location.enabled = true
        binding!!.mapView.location.pulsingEnabled = true
        binding!!.mapView.location.puckBearingEnabled = true
        binding!!.mapView.location.puckBearing = PuckBearing.HEADING
        // The !! throws NullPointerException if either plugin is not installed on this MapView.
        binding!!.mapView.getPlugin<AttributionPlugin>("MAPBOX_ATTRIBUTION_PLUGIN_ID")!!.enabled = false
        binding!!.mapView.getPlugin<LogoPlugin>("MAPBOX_LOGO_PLUGIN_ID")!!.enabled = false

        binding!!.mapView.location.addOnIndicatorPositionChangedListener(mapIdleListener)

        binding!!.mapView.gestures.addOnMapClickListener(DefaultMapListener())
    }

    /**
     * Draws a drawable resource into a new bitmap whose size comes from two dimension resources;
     * returns null only when the drawable cannot be loaded.
     */
    fun createMarkerBitmap(drawableId: Int, widthDimenId: Int, heightDimenId: Int): Bitmap? {
        val resources = this.resources
        val drawable = ResourcesCompat.getDrawable(resources, drawableId, null) ?: return null
        // Pixel sizes are truncated, so 24.8 px becomes 24; a size under 1 px becomes 0, which
        // Bitmap.createBitmap rejects with IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(
            resources.getDimension(widthDimenId).toInt(),
            resources.getDimension(heightDimenId).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The drawable is stretched to fill the whole bitmap, ignoring its intrinsic size and
        // aspect ratio.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Calling again with the style URI already shown does nothing; when no style is loaded yet,
     * getStyle() is null and the load always proceeds.
     */
    fun loadMapStyle(styleUri: String) {
        val style = binding!!.mapView.mapboxMap.getStyle()
        if (style != null && style.styleURI == styleUri) {
            return
        }
        binding!!.mapView.mapboxMap.loadStyle(style(styleUri, ConfigBlock(7)), StyleLoadedCallback(0, this))
    }

    /**
     * Starts an off-screen snapshot of the map around the drone, then navigates to the detail
     * screen with the drone's uniqueId; navigation does not wait for the snapshot callback.
     */
    fun openDroneDetails(drone: BaseAircraft) {
        // A 1024 × 1024 logical size at pixel ratio 2 yields a 2048 × 2048 pixel image.
        val snapshotOptions = MapSnapshotOptions.Builder()
            .size(Size(1024.0f, 1024.0f))
            .pixelRatio(2.0f)
            .build()
        // Neither the logo nor the attribution is drawn onto the snapshot.
        val overlayOptions = SnapshotOverlayOptions(false, false)
        val snapshotter = Snapshotter(requireContext(), snapshotOptions, overlayOptions)
        snapshotter.setStyleUri(binding!!.mapView.mapboxMap.getStyleURI())
        // Without a position fix, the snapshot is centered on the current camera
        if (drone.latitude == null || drone.longitude == null || drone.latitude == 0.0 || drone.longitude == 0.0) {
            val longitude = binding!!.mapView.mapboxMap.cameraState.center.longitude()
            val latitude = binding!!.mapView.mapboxMap.cameraState.center.latitude()
            val cameraOptions = CameraOptions.Builder()
                .zoom(14.0)
                .center(Point.fromLngLat(longitude, latitude))
                .build()
            snapshotter.setCamera(cameraOptions)
        } else {
            val cameraOptions = CameraOptions.Builder()
                .zoom(14.0)
                .center(Point.fromLngLat(drone.longitude, drone.latitude))
                .build()
            snapshotter.setCamera(cameraOptions)
        }
        snapshotter.start(null, ScannerCallback<Any?>(this, 2))

        val bundle = Bundle()
        // The receiving screen must read the drone id under exactly this key string.
        bundle.putString(
            "com.welvefen.safesky.feature.dronescanner.AircraftDetailFragment.targetDroneId",
            drone.uniqueId
        )
        findNavController().navigate(R.id.action_droneScannerFragment_to_aircraftDetailFragment, bundle, null)
    }

    fun showConfirmDialog() {
        val onConfirm = DroneScannerAction(this, 5)
        val onCancel = DroneScannerAction(this, 6)
        val message = requireContext().getString(R.string.scanner_permission_message)
        // Cancelling by back press or by a touch outside is turned off, leaving the confirm and
        // cancel actions as the dialog's intended exits.
        ConfirmDialog.Builder().setCancelable(false).setCanceledOnTouchOutside(false).setContent(R.layout.permission_dialog_content)
            .setOnConfirm(onConfirm).setOnCancel(onCancel).setTitle(R.string.scanner_permission_title).setMessage(message).build().show(childFragmentManager, null)
    }
}
