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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.welvefen.safesky.core.model.datamodel.BaseDrone
import com.google.android.gms.location.LocationRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.Size
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter

import databinding.FragmentDroneScannerBinding

import dialog.ConfirmDialog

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

import y1.q_2

import y5.f_2
import y5.l_2

@Suppress("DEPRECATION")
class DroneScannerFragment : BaseFragment() {

    var binding: FragmentDroneScannerBinding? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    val viewModel: DroneScannerViewModel by viewModels()

    var fragmentHelper: l_2? = null
    val droneMarkers = HashMap<String, Any>()

    var flyPathTracker: f_2? = null
    val flyPathMarkers = HashMap<String, Any>()
    var droneTracker: f_2? = null
    val droneSnapshots = HashMap<String, Any>()
    var trackingHelper: f_2? = null

    var bluetoothAdapter: BluetoothAdapter? = null
    var permissionLauncher: ActivityResultLauncher<*>? = null
    var bluetoothEnableLauncher: ActivityResultLauncher<*>? = null
    var locationSettingsLauncher: ActivityResultLauncher<*>? = null

    val destinationChangedListener = DestinationChangedListener(this, 0)
    val scanStateListener = ScannerStateListener(this, 0)
    var isScanning = false
    val trackingStateListener = ScannerStateListener(this, 1)
    var isTracking = false
    val mapIdleListener = MapLocationConsumer(this)
    val locationMoveListener = IndicatorPositionListener(0, this)
    /**
     * Starts disabled, so back presses pass through until something enables it; when enabled, back
     * switches the camera to free mode.
     */
    val bluetoothStateReceiver = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.setFreeCameraMode()
        }
    }

    var locationProvider: C3.f_2? = null
    var locationRequest: LocationRequest? = null
    var locationClickListener: LocationUpdateCallback? = null

    var isCameraFollowing = false
    var updateChannel: p6.f_2? = null
    val updateInProgress = AtomicBoolean(false)

    override fun E(savedInstanceState: Bundle?) {
        super.E(savedInstanceState)
        D.e.G(this)
        backPressedCallback.isEnabled = false

        // Stays null when the service or its adapter is absent.
        bluetoothAdapter = h0.b_2.b(requireContext(), BluetoothManager::class.java)?.adapter
        // Launchers must be registered during creation; registering after the fragment has started
        // throws.
        permissionLauncher = registerForActivityResult(R0.M_2(1), ScannerCallback(this, 0))
        bluetoothEnableLauncher = registerForActivityResult(R0.M_2(2), ScannerCallback(this, 4))
        locationSettingsLauncher = registerForActivityResult(R0.M_2(1), ScannerCallback(this, 3))

        val appContext = V()
        locationProvider = C3.f_2(appContext, appContext, C3.f_2.i, p3.b_2.a, p3.g_2.b)

        // Priority 100 is high accuracy; updates are requested every 10 s and never delivered more
        // often than every 5 s.
        locationRequest = LocationRequest.Builder(100, 10000L)
            .setMinUpdateIntervalMillis(5000L)
            .build()

        locationClickListener = LocationUpdateCallback(this)

        // Tied to lifecycleScope, so the task is cancelled when the fragment is destroyed.
        lifecycleScope.launch(block = ScannerStartTask(this, null))

        z3.e.g(this).b(destinationChangedListener)
    }

    override fun F(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = FragmentDroneScannerBinding.inflate(inflater, container, false)
        s0.F_2.u(binding!!.scanCard, ScannerCallback(this, 1))
        return binding!!.root
    }

    /**
     * Drops everything tied to the view, so a recreated view starts with empty marker maps.
     */
    override fun H() {
        super.H()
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

    override fun L() {
        super.L()
    }

    override fun N() {
        super.N()
        lifecycleScope.launch(block = ScannerResumeTask(this, null))
    }

    override fun P() {
        super.P()

        val locationComponent = D.e.t(binding!!.mapView)
        locationComponent.g.add(locationMoveListener)
        // Report the last known indicator position right away
        val lastPosition = locationComponent.f
        if (lastPosition != null) {
            locationMoveListener.a(lastPosition)
        }

        V().i().a(bluetoothStateReceiver)
    }

    override fun Q() {
        super.Q()

        D.e.t(binding!!.mapView).g.remove(locationMoveListener)

        D.e.t(binding!!.mapView).d?.d(mapIdleListener)

        // Removed on every stop, so a stopped fragment never handles back.
        bluetoothStateReceiver.remove()

        // Trackers are stopped and dropped on every stop and stay null until set again.
        flyPathTracker?.g()
        flyPathTracker = null
        flyPathMarkers.clear()

        droneTracker?.g()
        droneTracker = null
        droneSnapshots.clear()
    }

    override fun R(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before the camera is built, because the camera padding reads it.
        bottomSheetBehavior = BottomSheetBehavior.C(binding!!.bottomSheet)
        binding!!.scanPanel.visibility = View.VISIBLE

        binding!!.freeCameraButton.setOnClickListener(ScannerClickListener(this, 0))
        binding!!.recenterButton.setOnClickListener(ScannerClickListener(this, 1))
        binding!!.infoButton.setOnClickListener(ScannerClickListener(this, 2))
        binding!!.scanButton.setOnClickListener(ScannerClickListener(this, 3))

        binding!!.droneList.visibility = View.INVISIBLE

        binding!!.droneList.layoutManager = LinearLayoutManager(binding!!.root.getContext())


        // The apply blocks run in order, so onDetailsClick and onItemClick end up as the
        // DroneScannerAction handlers, and only onItemLongClick keeps its ConfigBlock.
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
        // Only the first configured locale is checked, and it must match the exact string form; a
        // locale that carries a script, such as zh_CN_#Hans, gets the default style.
        if (locale.toString() == "zh_CN" || locale.toString() == "zh_TW" || locale.toString() == "zh_HK") {
            this.loadMapStyle("mapbox://styles/example-user/example-style-id")
        } else {
            this.loadMapStyle("mapbox://styles/mapbox/light-v11")
        }


        (a.a_2.h(binding!!.mapView) as q_2).A()
        a.a_2.b(binding!!.mapView.mapboxMap, MapListener(this, 0))

        D.e.c(binding!!.mapView.mapboxMap, G1.f_2.y("layer-id-fly-path", "source-id-fly-path", ConfigBlock(3)))

        D.e.c(binding!!.mapView.mapboxMap, U5.a_2.G("layer-id-drone-location", "source-id-drone-location", ConfigBlock(4)))

        D.e.c(binding!!.mapView.mapboxMap, U5.a_2.G("layer-id-fly-path-start-point", "source-id-fly-path-start-point", ConfigBlock(5)))

        D.e.c(binding!!.mapView.mapboxMap, U5.a_2.G("operatorLocationPointLayerId", "operatorLocationPointSourceId", ConfigBlock(6)))

        // Apply the dimensions to the plugin settings only when they change
        val plugin = G1.f_2.s(binding!!.mapView)
        val dimension = r().getDimension(2131165586)
        val settings = plugin.f
        if (settings.d != dimension) {
            val builder = settings.a()
            builder.d = dimension
            plugin.f = builder.a()
            plugin.a()
        }
        val plugin1 = G1.f_2.s(binding!!.mapView)
        val dimension1 = r().getDimension(2131165692)
        val settings1 = plugin1.f
        if (settings1.c != dimension1) {
            val builder1 = settings1.a()
            builder1.c = dimension1
            plugin1.f = builder1.a()
            plugin1.a()
        }

        val cameraOptions = CameraOptions.Builder()
            .center(Point.fromLngLat(113.91361, 22.31515))
            .padding(EdgeInsets(0.0,
                0.0,
                (if (bottomSheetBehavior!!.f) -1 else bottomSheetBehavior!!.e_3).toDouble(),
                0.0))
            .pitch(0.0)
            .zoom(10.0)
            .bearing(0.0)
            .build()
        binding!!.mapView.mapboxMap.setCamera(cameraOptions)

        D.e.t(binding!!.mapView).p(D.e.h(true))
        D.e.t(binding!!.mapView).s()
        D.e.t(binding!!.mapView).o()
        D.e.t(binding!!.mapView).q()
        D.e.t(binding!!.mapView).r()
        // The !! throws if the attribution or logo plugin is not installed on the map view.
        binding!!.mapView.getPlugin<z5.g_2>("MAPBOX_ATTRIBUTION_PLUGIN_ID")!!.b()
        binding!!.mapView.getPlugin<L5.c_2>("MAPBOX_LOGO_PLUGIN_ID")!!.b()

        D.e.t(binding!!.mapView).d?.c(mapIdleListener)

        a.a_2.b(binding!!.mapView.mapboxMap, DefaultMapListener())
    }

    fun createMarkerBitmap(drawableId: Int, widthDimenId: Int, heightDimenId: Int): Bitmap? {
        val resources = r()
        // Returns null without allocating a bitmap when the drawable cannot be resolved.
        val drawable = i0.i.a(resources, drawableId, null) ?: return null
        // Dimensions are truncated, so 24.7 px gives 24; a zero size makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            r().getDimension(widthDimenId).toInt(),
            r().getDimension(heightDimenId).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The drawable is stretched to the whole bitmap; its aspect ratio is not kept.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun loadMapStyle(styleUri: String) {
        val style = binding!!.mapView.mapboxMap.getStyle()
        // The first call always loads because no style exists yet; a repeat with the same URI is
        // skipped.
        if (style != null && style.styleURI == styleUri) {
            return
        }
        binding!!.mapView.mapboxMap.loadStyle(a.a_2.o(styleUri, ConfigBlock(7)), StyleLoadedCallback(0, this))
    }

    fun openDroneDetails(drone: BaseDrone) {
        // 1024 x 1024 at pixel ratio 2 renders a 2048 x 2048 pixel image.
        val snapshotOptions = MapSnapshotOptions.Builder()
            .size(Size(1024.0f, 1024.0f))
            .pixelRatio(2.0f)
            .build()
        val overlayOptions = SnapshotOverlayOptions(false, false)
        val snapshotter = Snapshotter(requireContext(), snapshotOptions, overlayOptions)
        snapshotter.setStyleUri(binding!!.mapView.mapboxMap.getStyleURI())
        // Without a position fix, the snapshot is centered on the current camera
        if (drone.latitude == 0.0 || drone.longitude == 0.0) {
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
        // The snapshot finishes asynchronously through the callback; navigation below does not
        // wait for it.
        snapshotter.start(null, ScannerCallback(this, 2))

        val bundle = Bundle()
        // The details destination reads the selected drone's id from this key.
        bundle.putString(
            "com.welvefen.safesky.feature.dronescanner.AstmAircraftDetailsFragment.targetDroneId",
            drone.uniqueId
        )
        z3.e.g(this).l(2131361871, bundle, null)
    }

    fun showConfirmDialog() {
        val onConfirm = DroneScannerAction(this, 5)
        val onCancel = DroneScannerAction(this, 6)
        val title = requireContext().getString(2132017283)
        val message = requireContext().getString(2132017286)
        ConfirmDialog(false, false, 2131558467, onConfirm, onCancel, title, message).h0(q(), null)
    }
}
