/*
 * Builds a shareable picture of the latest scan and hands it to WeChat or the device gallery. Once
 * the enter transition ends, preparePreviewImage runs one coroutine: it sizes a hidden map to the
 * snapshot placeholder, loads a satellite style with two asset overlays, places operator and drone
 * markers, frames the camera, fills the info panel, snapshots the map into an ImageView, then
 * draws the whole share panel into shareBitmap. busyState links the steps: map-idle events set it
 * true, marker and camera steps reset it to false, and the snapshot waits for the next true.
 * snapshotReady gates the save and share actions until the bitmap exists.
 */
package com.welvefen.safesky.feature.dronescanner

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.Transition.TransitionListener
import androidx.transition.Visibility
import coil.load
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.core.model.rid.AstmAircraft
import com.google.android.material.snackbar.Snackbar
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapIdle
import com.mapbox.maps.Style
import com.mapbox.maps.extension.localization.localizeLabels
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.scalebar.scalebar
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AnalyticsPage
import unnamed.BaseFragment
import unnamed.DroneViewModel
import unnamed.ScanAnalytics
import unnamed.ShareBinding
import unnamed.decodeResourceScaled

/**
 * 分享界面
 */
class ShareFragment : BaseFragment() {

    companion object {
        private val TAG = ShareFragment::class.java.simpleName
    }

    /** 视图绑定 */
    private var _binding: ShareBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /** 分享图片 */
    private var shareBitmap: Bitmap? = null

    /** 分享图片是否准备完毕 */
    private var snapshotReady = false


    /**
     * Set by subscribeMapIdle and cancelled by unsubscribeMapIdle; calling cancel before any
     * subscription throws because the property is lateinit.
     */
    private lateinit var mapIdleSubscriber: Cancelable

    /** 图层：无人机位置 */
    private var droneLayer: PointAnnotationManager? = null

    /** 图层：飞行航迹 */
    private var flyPathLayer: PolylineAnnotationManager? = null

    /** 图层：飞行起点位置 */
    private var flyPathStartLayer: PointAnnotationManager? = null

    /** 图层：操控者位置 */
    private var operatorLocationLayer: PointAnnotationManager? = null

    /** 导航图共享的 ViewModel */
    private val viewModel: DroneViewModel by hiltNavGraphViewModels(R.id.nav_drone_scanner)

    /**
     * Starts empty and is replaced once in onCreate; updateInfoPanel and
     * addAircraftMarkersCoroutine read this copy rather than the live state.
     */
    private var aircrafts: List<BaseAircraft> = emptyList()
    /**
     * Fallback location, copied once in onCreate; it becomes the only marker when no aircraft were
     * captured, and when it is null the map shows no marker at all.
     */
    private var point: Point? = null

    /**
     * Created and registered in onCreate; both share methods send their requests through it.
     */
    private lateinit var api: IWXAPI

    /**
     * Read fresh on every access, so each share request gets the current time in milliseconds as
     * its transaction string.
     */
    private val currentTimestamp: String
        get() = System.currentTimeMillis().toString()

    /**
     * Built at construction and attached only to the enter transition, so the preview is built
     * only after the slide-in finishes.
     */
    private val transitionListener = createTransitionListener()

    /**
     * True after the map reports idle, false after the marker and camera steps change the map;
     * awaitSnapshotReadyCoroutine takes its snapshot on the first true value it sees.
     */
    private val busyState = MutableStateFlow(false)

    /** 拦截回退事件 */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        // Back goes to the scanner screen through the same navigation as the close button, not
        // through a plain pop.
        override fun handleOnBackPressed() = navigateToDestination()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slides in from the end edge for 10 ms after a 200 ms delay; the attached listener starts
        // preview building when this finishes.
        enterTransition = Slide(Gravity.END).apply {
            mode = Visibility.MODE_IN
            setDuration(10L)
            setStartDelay(200L)
            addListener(transitionListener)
        }
        exitTransition = Slide(Gravity.END).apply {
            mode = Visibility.MODE_OUT
            setDuration(10L)
            setStartDelay(200L)
        }

        // The same app id string is used to create the API object and to register it; both share
        // buttons rely on this object.
        api = WXAPIFactory.createWXAPI(
            requireContext(), "YOUR_WECHAT_APP_ID", true
        )
        api.registerApp("YOUR_WECHAT_APP_ID")

        // 离开分享界面后移除过渡监听，并注销自身
        findNavController().addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(
                controller: NavController, destination: NavDestination, arguments: Bundle?
            ) {
                if (destination.id != R.id.shareFragment) {
                    // Assumes enterTransition is still the Slide set above; the listener then
                    // removes itself so it runs once, on the first move away.
                    val transition = enterTransition as Transition
                    transition.removeListener(transitionListener)
                    controller.removeOnDestinationChangedListener(this)
                }
            }
        })
        // Captured once at creation; every scanned aircraft (Remote ID or OID) is counted. This
        // list drives the drone count, the title text and the empty-case branch.
        aircrafts = viewModel.state.value.aircrafts
        // Captured once here; later changes to lastPoint do not reach this screen.
        point = viewModel.lastPoint
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment framework adds the returned root itself.
        _binding = ShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so destroyed views are not kept; any binding access after this
        // throws.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with trackScreenEntry in onResume, so each visible period is reported as one
        // entry and one exit.
        ScanAnalytics.trackScreenExit(AnalyticsPage.Share.pageName)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Code 1 is the request code used in saveBitmapWithPermission; only the first result, the
        // write permission, decides the outcome.
        if (requestCode == 1) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // If the bitmap was never built, a granted permission saves nothing and shows no
                // message.
                val bitmap = shareBitmap ?: return
                val context = requireContext()
                saveBitmapLegacy(context, bitmap, "ssf_sharing_pic")
            } else {
                // 权限被拒绝，提示暂无权限
                Snackbar.make(binding.root, "暂无权限", Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ScanAnalytics.trackScreenEntry(AnalyticsPage.Share.pageName)
    }

    override fun onStart() {
        super.onStart()
        // Added on every start and removed in onStop, so back presses are intercepted only while
        // the fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)
    }

    override fun onStop() {
        super.onStop()
        backPressCallback.remove()
        // Each annotation manager is destroyed and nulled; the marker wait loop in
        // addAircraftMarkersCoroutine exits once droneLayer becomes null.
        flyPathLayer?.onDestroy()
        droneLayer?.onDestroy()
        flyPathStartLayer?.onDestroy()
        operatorLocationLayer?.onDestroy()
        flyPathLayer = null
        droneLayer = null
        flyPathStartLayer = null
        operatorLocationLayer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Insets are applied before the click listeners; the listeners do not depend on them.
        applyWindowInsets()

        binding.btnClose.setOnClickListener { onCloseClicked(it) }
        binding.btnMoments.setOnClickListener { onMomentsClicked(it) }
        binding.btnChat.setOnClickListener { onChatClicked(it) }
        binding.btnSave.setOnClickListener { onSaveClicked(it) }
    }

    /**
     * 点击关闭时执行的动作
     */
    private fun onCloseClicked(view: View) = navigateToDestination()

    private fun onMapIdle(mapIdle: MapIdle) {
        // Fires on every idle event while subscribed; each one forces the state back to true.
        busyState.update { true }
    }

    /**
     * 点击保存时执行的动作
     */
    private fun onSaveClicked(view: View) {
        // Blocks saving until preparePreviewImage has finished and set the flag.
        if (!snapshotReady) {
            // 分享图尚未准备好
            showSnackbar("正在准备分享图")
            return
        }
        // saveBitmapToGallery still checks for a null bitmap itself, so this call is also guarded
        // against a missing image.
        saveBitmapToGallery(requireContext(), shareBitmap, "ssf_sharing_pic")
    }

    /**
     * 点击朋友圈时执行的动作
     */
    private fun onMomentsClicked(view: View) {
        // Readiness checks happen inside shareToMoments.
        shareToMoments(shareBitmap)
    }

    /**
     * 点击聊天时执行的动作
     */
    private fun onChatClicked(view: View) {
        // Readiness checks happen inside shareToChat.
        shareToChat(shareBitmap)
    }

    /**
     * 准备预览图片
     */
    private fun preparePreviewImage() {
        // Skips the work once a bitmap has been captured; the flag is set only at the end of the
        // coroutine below.
        if (snapshotReady) return

        // The order matters: idle events must be subscribed before the map changes; the style
        // callback creates droneLayer, which the marker step needs; the camera step reads
        // droneLayer's annotations; the panel, including the avatar, must be filled before the
        // whole panel is drawn into the bitmap.
        lifecycleScope.launch {

            subscribeMapIdle()

            val size = measureMapContainerCoroutine()

            resizeMapView(size)

            loadMapStyle()

            addAircraftMarkersCoroutine()

            fitCameraToAircraft()

            updateInfoPanel()

            awaitSnapshotReadyCoroutine()

            // The drawn panel already contains the map snapshot placed in ivSnapshot by the
            // previous step.
            shareBitmap = captureMapBitmapImpl()

            binding.loadingView.isVisible = false
            // Hides the loading view and the live map, leaving the static snapshot image in view.
            binding.mapView.isVisible = false

            unsubscribeMapIdle()

            // Set last, so the save and share buttons only ever see a finished bitmap.
            snapshotReady = true
        }
    }

    /**
     * 订阅地图空闲回调
     */
    private fun subscribeMapIdle() {
        // Each idle notification goes to onMapIdle until unsubscribeMapIdle cancels the
        // subscription.
        mapIdleSubscriber = binding.mapView.mapboxMap
            .subscribeMapIdle { onMapIdle(it) }
    }

    /**
     * 取消订阅地图的空闲事件
     */
    private fun unsubscribeMapIdle() {
        mapIdleSubscriber.cancel()
    }

    /**
     * 测量地图容器尺寸
     * @return Pair<Int, Int> 宽度和高度
     */
    private suspend fun measureMapContainerCoroutine(): Pair<Int, Int> = suspendCoroutine { cont ->
        binding.ivSnapshot.post {
            // Read inside post so the values reflect a completed layout; a placeholder that has
            // not been laid out yet gives 0 for both.
            val width = binding.ivSnapshot.width
            val height = binding.ivSnapshot.height
            cont.resume(Pair(width, height))
        }
    }

    /**
     * 调整地图视图大小，并等待布局完成
     */
    private suspend fun resizeMapView(size: Pair<Int, Int>) = suspendCoroutine<Unit> { cont ->
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Called on every layout pass in the tree; it resumes only when the map exactly
            // matches the target size, and it unregisters first, so the continuation resumes once.
            override fun onGlobalLayout() {
                // 检查布局变化是否完成（即尺寸是否匹配）
                val currentWidth = binding.mapView.width
                val currentHeight = binding.mapView.height
                if (currentWidth == size.first && currentHeight == size.second) {
                    // 布局变化完成，移除监听器并继续
                    binding.mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    cont.resume(Unit)
                }
            }
        }
        // 添加监听器，等待尺寸变化完成
        binding.mapView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // 调整视图尺寸
        binding.mapView.post {
            // For a target of 1080×1350, the layout pass that follows this change triggers the
            // listener, which resumes once the map measures 1080×1350.
            val params = binding.mapView.layoutParams
            params.width = size.first
            params.height = size.second
            binding.mapView.layoutParams = params
        }
    }

    /**
     * 更新信息面板
     */
    private suspend fun updateInfoPanel() = suspendCoroutine<Unit> { cont ->
        binding.tvDroneCount.text = "${aircrafts.size}"

        // 0, 1 or 2 aircraft show the OK title and message from resources; 3 or more show the
        // crowded text.
        when (aircrafts.size) {
            in 0..2 -> {
                binding.tvTitle.text = getString(R.string.armed_lbl_ok)
                binding.tvMessage.text = getString(R.string.armed_msg_ok)
            }

            else -> {
                binding.tvTitle.text = "wow！"
                binding.tvMessage.text = "有点拥堵啊，好多飞友"
            }
        }

        // The nickname is set synchronously; only the avatar load below delays the continuation.
        val profile = viewModel.userProfile()
        binding.tvNickname.text = profile.nickname

        // This step completes when the avatar load ends, so a loaded avatar is present before the
        // snapshot is taken; a user without one (or a failed load) gets the snapshot too.
        binding.ivAvatar.load(profile.avatarUrl) {
            // Only error and success resume the coroutine; start and cancel callbacks do nothing.
            listener(
                onStart = {},
                onCancel = {},
                onError = { _, _ -> cont.resume(Unit) },
                onSuccess = { _, _ -> cont.resume(Unit) }
            )
        }
    }

    /**
     * 加载地图样式
     */
    private suspend fun loadMapStyle() = suspendCoroutine<Unit> { cont ->
        binding.mapView.mapboxMap.loadStyle(
            style("mapbox://styles/mapbox/satellite-streets-v12") {

                +geoJsonSource("ten_segment_line_source") {
                    // Both overlay sources are read from bundled GeoJSON assets by URI.
                    data("asset://china_ten_segment_line.geojson")
                }
                +lineLayer("ten_segment_line_layer", "ten_segment_line_source") {
                    // The overlay line takes its color from a resource, drawn 2 px wide at 0.8
                    // opacity.
                    lineColor(resources.getColor(R.color.danger_lt, null))
                    lineWidth(2.0)
                    lineOpacity(0.8)
                }

                +geoJsonSource("sensitive_location_source") {
                    data("asset://china_sensitive_location.geojson")
                }
                +symbolLayer("sensitive_location_layer", "sensitive_location_source") {
                    // Each symbol shows the "name" property of its feature as a grey 12 pt label
                    // with a 4 px halo.
                    textField(Expression.get("name"))
                    textSize(12.0)
                    textColor("#A5A5A5")
                    textHaloWidth(4.0)
                }
            },
            Style.OnStyleLoaded { style ->

                // 地图标注使用本地语言
                val locale = resources.configuration.locales[0]
                // Uses the first locale in the device configuration for map labels.
                style.localizeLabels(locale)

                val mapView = binding.mapView

                // droneLayer is created first so the fly-path and start-point managers can be
                // placed below it with belowLayerId; all markers in this file go into droneLayer.
                droneLayer = mapView.annotations.createPointAnnotationManager(
                    AnnotationConfig(
                        layerId = "layer-id-drone-location",
                        sourceId = "source-id-drone-location",
                    )
                )
                flyPathLayer = mapView.annotations.createPolylineAnnotationManager(
                    AnnotationConfig(
                        belowLayerId = "layer-id-drone-location",
                        layerId = "layer-id-fly-path",
                        sourceId = "source-id-fly-path",
                    )
                )
                operatorLocationLayer = mapView.annotations.createPointAnnotationManager(
                    AnnotationConfig(
                        layerId = "operatorLocationPointLayerId",
                        sourceId = "operatorLocationPointSourceId",
                    )
                )
                flyPathStartLayer = mapView.annotations.createPointAnnotationManager(
                    AnnotationConfig(
                        belowLayerId = "layer-id-drone-location",
                        layerId = "layer-id-fly-path-start-point",
                        sourceId = "source-id-fly-path-start-point",
                    )
                )

                binding.mapView.run {
                    // Turns off the compass, the scale bar and every gesture, so the framed camera
                    // cannot be moved before the snapshot.
                    compass.enabled = false
                    scalebar.enabled = false
                    gestures.apply {
                        rotateEnabled = false
                        scrollEnabled = false
                        pinchToZoomEnabled = false
                        doubleTapToZoomInEnabled = false
                        quickZoomEnabled = false
                        pitchEnabled = false
                        doubleTouchToZoomOutEnabled = false
                    }
                }

                // Resumes only after the annotation managers exist, which the marker step depends
                // on.
                cont.resume(Unit)
            }
        )
    }

    /**
     * 适应相机视图到飞机位置
     */
    private suspend fun fitCameraToAircraft() = suspendCoroutine<Unit> { cont ->
        if (droneLayer == null || droneLayer!!.annotations.isNullOrEmpty()) {
            // With no manager or no markers, the state is reset and the camera moves to a fixed
            // center at zoom 8.
            busyState.update { false }
            // 无飞机，所以直接定位到默认位置
            val cameraOptions = CameraOptions.Builder()
                .center(Point.fromLngLat(116.41196, 39.898255))
                .zoom(8.0).build()
            binding.mapView.mapboxMap.setCamera(cameraOptions)
            cont.resume(Unit)
            return@suspendCoroutine
        }
        // All annotations in droneLayer are framed, operator markers included.
        val points = mutableListOf<Point>()
        droneLayer!!.annotations.forEach {
            points.add(it.point)
        }
        // Computes a camera that fits every point, starting from an empty camera with no padding,
        // zoom limit or offset.
        val result = binding.mapView.mapboxMap.cameraForCoordinates(
            coordinates = points,
            camera = CameraOptions.Builder().build(),
            coordinatesPadding = null,
            maxZoom = null,
            offset = null,
        )
        // Reset before setCamera, so the snapshot waits for an idle event that follows the camera
        // change.
        busyState.update { false }
        // A zoom of exactly 0.0 is replaced by zoom 15 around the computed center; otherwise the
        // zoom is backed off by 0.5, for example from 12.3 to 11.8, to leave a margin around the
        // markers. result.zoom!! throws if the zoom is null.
        if (result.zoom == 0.0) {
            val cameraOptions = CameraOptions.Builder()
                .zoom(15.0)
                .center(result.center)
                .build()
            binding.mapView.mapboxMap.setCamera(cameraOptions)
        } else {
            val cameraOptions = CameraOptions.Builder()
                .zoom(result.zoom!! - 0.5)
                .center(result.center)
                .build()
            binding.mapView.mapboxMap.setCamera(cameraOptions)
        }
        cont.resume(Unit)
    }

    /**
     * 添加飞机标记（协程版本）
     */
    private suspend fun addAircraftMarkersCoroutine() = suspendCoroutine<Unit> { cont ->
        lifecycleScope.launch {
            // The emptiness check uses the list captured in onCreate. The markers below are built
            // from the state's current value.
            if (aircrafts.isEmpty()) {
                // With no captured point, or a fallback icon that fails to decode, no marker is
                // added and the step still resumes.
                point?.let { p ->
                    // 如果没有飞机数据，则显示操控者的位置
                    val bmp = requireContext().decodeResourceScaled(
                        R.drawable.app_navi_operator_loc,
                        R.dimen.icon_operator_width,
                        R.dimen.icon_operator_height
                    )
                    if (bmp != null) {
                        droneLayer?.create(
                            PointAnnotationOptions()
                                .withPoint(Point.fromLngLat(p.longitude(), p.latitude()))
                                .withIconImage(bmp)
                        )
                    }
                }
                cont.resume(Unit)
                return@launch
            }

            // Reads the current state value; StateFlow.first returns it without waiting for a new
            // emission.
            val locs = viewModel.state.first().aircrafts
            val list = mutableListOf<PointAnnotationOptions>()

            val bmpOperatorLoc = requireContext().decodeResourceScaled(
                R.drawable.app_navi_personal_location_dark, R.dimen.icon_drone_size, R.dimen.icon_drone_size
            )

            // Only AstmAircraft entries carry an operator location; all other types are skipped
            // here.
            locs.forEach { loc ->
                if (loc !is AstmAircraft) {
                    return@forEach
                }
                val operatorLongitude = loc.system.operatorLongitude
                val operatorLatitude = loc.system.operatorLatitude
                // A coordinate pair with either value exactly 0.0 is skipped, for example (0.0,
                // 31.2).
                if (operatorLongitude == 0.0 || operatorLatitude == 0.0) {
                    // 忽略位置为 0 的定位
                    return@forEach
                }
                // If the operator icon failed to decode, this aircraft adds no operator marker.
                list += PointAnnotationOptions()
                    .withPoint(Point.fromLngLat(operatorLongitude, operatorLatitude))
                    .withIconImage(bmpOperatorLoc ?: return@forEach)

            }

            val bmpDroneLoc = requireContext().decodeResourceScaled(
                R.drawable.icon_drone_airplane,
                R.dimen.size_icon_drone_loc,
                R.dimen.size_icon_drone_loc,
            )

            // Every aircraft type gets a plane marker when both coordinates are non-null and
            // non-zero, rotated by trackDirection, or by 0 when that is null.
            locs.forEach { loc ->
                loc.let {
                    val lat = loc.latitude
                    val lon = loc.longitude
                    if (lat == null || lon == null) {
                        return@let
                    }
                    if (lat == 0.0 || lon == 0.0) {
                        // 忽略为 0 位置的定位
                        return@let
                    }

                    // A missing plane icon skips this aircraft's marker through the forEach label.
                    list += PointAnnotationOptions()
                        .withPoint(Point.fromLngLat(lon, lat))
                        .withIconImage(bmpDroneLoc ?: return@forEach)
                        .withIconRotate(it.trackDirection ?: 0.0)
                }
            }

            // Reset before the markers are added, so only an idle event after they appear can
            // trigger the snapshot.
            busyState.update { false }

            // All options are added in one call; with an empty list, the loop below finds 0
            // annotations and ends at once.
            droneLayer?.create(list)

            // 等待所有标注添加完成
            while (droneLayer != null && droneLayer?.annotations?.size != list.size) {
                // 延时等待
                delay(200)
            }
            cont.resume(Unit)
        }
    }

    /**
     * 等待快照准备完毕（协程版本）
     */
    private suspend fun awaitSnapshotReadyCoroutine() =
        suspendCoroutine<Unit> { cont ->
            lifecycleScope.launch {
                // StateFlow hands over its current value first, so if the map is already idle the
                // snapshot is taken at once; otherwise collection waits for the next true.
                busyState.asStateFlow()
                    .collect {
                        if (it) {
                            binding.mapView.snapshot { bitmap ->
                                // 需要在主线程中更新 UI
                                binding.ivSnapshot.post {
                                    binding.ivSnapshot.setImageBitmap(bitmap)
                                    // Resumes on the main thread only after the image is set, so
                                    // the following capture draws the map image.
                                    cont.resume(Unit)
                                }
                            }
                            // Cancels the collecting coroutine after the first true value, so the
                            // snapshot and the resume happen only once.
                            cancel()
                        }
                    }
            }
        }

    /**
     * 捕获分享内容位图（实现函数）
     */
    private fun captureMapBitmapImpl(): Bitmap {
        // The bitmap has the panel's current laid-out size; Bitmap.createBitmap throws if either
        // dimension is 0.
        val screenshot =
            Bitmap.createBitmap(binding.shareContent.width, binding.shareContent.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screenshot)
        binding.shareContent.draw(canvas)
        return screenshot
    }

    /**
     * 检查存储权限后保存图片
     */
    private fun saveBitmapWithPermission(context: Context, bitmap: Bitmap, fileName: String) {
        // If either storage permission is missing, both are requested with code 1 and the result
        // goes to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 1
            )
        } else {
            // With both permissions granted, the image is saved at once.
            saveBitmapLegacy(context, bitmap, fileName)
        }
    }

    /**
     * 保存图片
     */
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, fileName: String) {
        if (bitmap == null) {
            showSnackbar("正在准备分享图")
            return
        }
        // From API 29 the image is inserted into MediaStore with no storage permission; older
        // versions go through the permission check.
        if (Build.VERSION.SDK_INT >= 29) {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            val resolver = context.contentResolver
            var uri: Uri? = null
            try {
                // If insert returns null, nothing is written and no message is shown.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                uri?.let {
                    resolver.openOutputStream(it)?.use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                    showSnackbar("分享图已保存至相册")
                }
            } catch (e: IOException) {
                showSnackbar("分享图保存失败")
                e.printStackTrace()
            }
        } else {
            // 低版本需要存储权限
            saveBitmapWithPermission(context, bitmap, fileName)
        }
    }

    /**
     * 保存位图到相册
     */
    private fun saveBitmapLegacy(context: Context, bitmap: Bitmap, fileName: String) {
        // DATE_ADDED is stored in seconds (current milliseconds divided by 1000), while DATE_TAKEN
        // keeps milliseconds.
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "MyImage")
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(
                MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis()
            )
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // A failed insert shows the failure message and writes nothing.
        if (uri == null) {
            showSnackbar("分享图保存失败")
            return
        }
        try {
            val outputStream = resolver.openOutputStream(uri)
            if (outputStream != null) {
                // Compressed as JPEG at quality 100, matching the MIME type set above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
            }
            showSnackbar("分享图已保存至相册")
        } catch (e: Exception) {
            e.printStackTrace()
            showSnackbar("分享图保存失败")
        }
    }

    /**
     * Anchored to the binding root, so it can only be called while the view exists.
     */
    private fun showSnackbar(msg: String) =
        Snackbar.make(binding.root, msg, Snackbar.LENGTH_SHORT).show()

    /**
     * 分享到聊天
     */
    private fun shareToChat(bitmap: Bitmap?) {
        // Both a bitmap and the ready flag are required before a chat share is sent.
        if (bitmap == null || !snapshotReady) {
            // 分享图尚未准备好
            showSnackbar("正在准备分享图，请稍后")
            return
        }
        val wxImageObject = WXImageObject(bitmap)
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxImageObject
        val req = SendMessageToWX.Req()
        req.transaction = currentTimestamp
        req.message = wxMediaMessage
        // The session scene sends the image to a chat; shareToMoments differs only in using the
        // timeline scene.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    /**
     * 分享到朋友圈
     */
    private fun shareToMoments(bitmap: Bitmap?) {
        if (bitmap == null || !snapshotReady) {
            // 分享图尚未准备好
            showSnackbar("正在准备分享图，请稍后")
            return
        }
        val wxImageObject = WXImageObject(bitmap)
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxImageObject
        val req = SendMessageToWX.Req()
        req.transaction = currentTimestamp
        req.message = wxMediaMessage
        // The timeline scene posts the image to Moments; the rest of the request is built the same
        // way as in shareToChat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
    }

    /**
     * 创建过渡监听器
     */
    private fun createTransitionListener(): TransitionListener =
        object : TransitionListener {
            override fun onTransitionStart(transition: Transition) {}

            override fun onTransitionEnd(transition: Transition) {
                // Runs each time the enter transition ends; the snapshotReady guard stops a
                // rebuild once a bitmap exists.
                preparePreviewImage()
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        }

    private fun applyWindowInsets() {
        // 状态栏适配
        ViewCompat.setOnApplyWindowInsetsListener(binding.btnClose) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            (v.layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin += bars.top
                v.layoutParams = this
            }
            ViewCompat.setOnApplyWindowInsetsListener(binding.btnClose, null)
            // Consumed insets are not passed on to the button's children.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Navigates to the scanner and pops shareFragment inclusively, so this screen is not left on
     * the back stack; used by both back and close.
     */
    private fun navigateToDestination() =
        findNavController().navigate(
            R.id.droneScannerFragment,
            null,
            NavOptions.Builder()
                .setPopUpTo(R.id.shareFragment, true)
                .build()
        )
}
