/*
 * Shows a map screen that brings together the user's position, downloaded zone data and a tapped
 * point. onCreateView inflates the binding, and onViewCreated sets up the camera, style, location
 * puck, and click and idle listeners. onStart and onStop add and remove the location listener and
 * the back handler as a pair. View model state flows into applyUiState, which adds a GeoJSON
 * source with a fill layer and a line layer for each data set and shows or hides them by opacity.
 * A map tap drops a single pin, queries the rendered features under it, reports to the view model
 * whether a restricted fill was hit, and opens the detail sheet.
 */
package com.welvefen.safesky.feature.flyzone

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.findNavController
import com.welvefen.safesky.R
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapLoadedCallback
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.fillLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.PuckBearing
import com.mapbox.maps.plugin.locationcomponent.createDefault2DPuck
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.toCameraOptions
import com.welvefen.safesky.databinding.FragmentFlyZoneBinding
import kotlinx.coroutines.launch
import unnamed.ActivityNavigator
import unnamed.AirspaceMapViewModel
import unnamed.AirspaceUiState
import unnamed.BaseFragment
import unnamed.ConfirmDialog
import unnamed.IdResources
import unnamed.NavIds
import unnamed.WeatherRepository
import unnamed.WebLinkOpener

class FlyZoneFragment : BaseFragment() {
    /** Set by the graph: the activity this screen starts other activities from. */
    lateinit var navigator: ActivityNavigator
    /** Set by the graph: the weather screens read the place from it. */
    lateinit var weatherRepository: WeatherRepository
    /**
     * Null outside the view's lifetime, so callbacks that can outlive the view (state collection,
     * idle and loaded callbacks, the listeners) reach the map through ?. instead of !!.
     */
    var binding: FragmentFlyZoneBinding? = null
    /**
     * Scoped to the map graph, so the layer and detail sheets share this view model.
     */
    val viewModel: AirspaceMapViewModel by hiltNavGraphViewModels(IdResources.mapNavGraph)
    /**
     * Only onMapClicked adds to it, and it calls deleteAll first, so it holds at most one
     * tapped-point pin.
     */
    var flyZoneAnnotations: PointAnnotationManager? = null
    val featureCache = HashMap<Any, Any>()
    var resultLauncher: ActivityResultLauncher<Array<String>>? = null
    /** Centres the camera on the first position the location component reports. */
    val cameraListener = object : OnIndicatorPositionChangedListener {
        // Removes itself after the first call, so later positions never move the camera. It is
        // added only in onViewCreated and onStop also removes it, so if the screen stops before
        // the first fix, automatic centring does not happen until the view is rebuilt.
        override fun onIndicatorPositionChanged(point: Point) {
            binding?.mapView?.mapboxMap?.setCamera(CameraOptions.Builder().center(point).build())
            binding?.mapView?.location?.removeOnIndicatorPositionChangedListener(this)
        }
    }
    /**
     * Each position is kept in lastPoint for the home and weather buttons and also handed to the
     * view model.
     */
    val locationListener = OnIndicatorPositionChangedListener { point ->
        lastPoint = point
        viewModel.location = point
    }
    /**
     * Starts at 10.0, the same zoom that onViewCreated gives the camera.
     */
    var currentZoom = 10.0
    var lastPoint: Point? = null
    var uiState: AirspaceUiState? = null
    val mapLoadedCallback = MapLoadedCallback { updateVisibleBounds() }
    /**
     * Enabled from the start and finishes the whole activity instead of popping the navigation
     * stack. It is added in onStart and removed in onStop, so it only intercepts back presses
     * while the screen is started.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        resultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
        // The collection restarts on every start and is cancelled on stop. A state that arrives
        // before a style is loaded is still stored by applyUiState for later.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { applyUiState(it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding only exists between onCreateView and onDestroyView; every binding!! outside
        // that window throws.
        binding = FragmentFlyZoneBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled together because the annotations were built from this binding's mapView in
        // onViewCreated.
        binding = null
        flyZoneAnnotations = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)

        val locationComponent = binding!!.mapView.location
        locationComponent.addOnIndicatorPositionChangedListener(locationListener)
        // Hand over the last known position right away
        lastPoint?.let { locationListener.onIndicatorPositionChanged(it) }
    }

    override fun onStop() {
        super.onStop()
        binding!!.mapView.mapboxMap.subscribeMapLoaded(mapLoadedCallback).cancel()
        // Pairs with the add in onViewCreated.
        binding!!.mapView.location.removeOnIndicatorPositionChangedListener(cameraListener)

        // Removes the listener that onStart added, so onStart and onStop must stay paired or
        // updates pile up or leak.
        val locationComponent = binding!!.mapView.location
        locationComponent.removeOnIndicatorPositionChangedListener(locationListener)
        backPressedCallback.remove()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.homeButton.setOnClickListener {
            // Does nothing until a location has arrived. The zoom is the one last recorded by
            // updateVisibleBounds, not the starting 10.0 once the user has zoomed.
            val point = lastPoint ?: return@setOnClickListener
            binding!!.mapView.mapboxMap.setCamera(CameraOptions.Builder().center(point).zoom(currentZoom).build())
        }
        binding!!.laancButton.setOnClickListener { WebLinkOpener.openUrl(requireContext(), "https://uom.caac.gov.cn/#/login") }
        binding!!.weatherButton.setOnClickListener {
            lastPoint?.let { weatherRepository.setLocation(it.latitude(), it.longitude()) }
            navigator.activity.startActivity(Intent(navigator.activity, com.welvefen.feature.weather.WeatherActivity::class.java))
        }
        // The basemap and legend buttons both open the same layer sheet.
        binding!!.basemapButton.setOnClickListener { it.findNavController().navigate(NavIds.mapLayerBottomSheet) }
        binding!!.legendButton.setOnClickListener { it.findNavController().navigate(NavIds.mapLayerBottomSheet) }

        flyZoneAnnotations = binding!!.mapView.annotations.createPointAnnotationManager(
            AnnotationConfig(null, "click_map_point_layer", "click_map_point_source")
        )

        // Clamps zoom to 3–15, so currentZoom read back from the camera state stays in that range.
        val bounds = CameraBoundsOptions.Builder()
            .minZoom(3.0)
            .maxZoom(15.0)
            .build()
        binding!!.mapView.mapboxMap.setBounds(bounds)
        // Fixed starting view, flat and north-up; the location listener later recentres it on the
        // first fix.
        binding!!.mapView.mapboxMap.setCamera(
            CameraOptions.Builder()
                .center(Point.fromLngLat(113.91361, 22.31515))
                .pitch(0.0)
                .zoom(10.0)
                .bearing(0.0)
                .build()
        )

        val currentLocale = requireContext().resources.configuration.locales[0]
        // Matches on Locale.toString(), so "zh_CN" matches, but a locale that carries a script,
        // which prints as "zh_CN_#Hans", falls through to the else style.
        val url = when (currentLocale.toString()) {
            "zh_CN", "zh_TW", "zh_HK" -> {
                "mapbox://styles/example-owner/cm3fctram001601ssd20hgvxt"
            }

            else -> "mapbox://styles/mapbox/light-v11"
        }

        setMapStyle(url)

        binding!!.mapView.scalebar.enabled = false

        val mapView = binding!!.mapView
        mapView.location.locationPuck = createDefault2DPuck(true)
        mapView.location.enabled = true
        mapView.location.pulsingEnabled = true
        mapView.location.puckBearingEnabled = true
        mapView.location.puckBearing = PuckBearing.HEADING

        // Plugins are looked up by id string; the !! throws if the map view has no plugin
        // registered under that id.
        val attributionPlugin: AttributionPlugin? = mapView.getPlugin("MAPBOX_ATTRIBUTION_PLUGIN_ID")
        attributionPlugin!!.enabled = false
        val logoPlugin: LogoPlugin? = mapView.getPlugin("MAPBOX_LOGO_PLUGIN_ID")
        logoPlugin!!.enabled = false

        // getDimension returns pixels as a float.
        binding!!.mapView.compass.marginTop = mapView.resources.getDimension(R.dimen.expand_screen)
        binding!!.mapView.compass.marginBottom = mapView.resources.getDimension(R.dimen.pin_flyzone)

        binding!!.mapView.location.addOnIndicatorPositionChangedListener(cameraListener)

        binding!!.mapView.gestures.addOnMapClickListener { point -> onMapClicked(point); true }
        // Runs after every camera move settles, keeping currentZoom in step with the user's
        // zooming.
        binding!!.mapView.mapboxMap.subscribeMapIdle { updateVisibleBounds() }
    }

    fun setMapStyle(url: String) {
        // Skips reloading when the same style is already in place. Otherwise the load callback
        // re-applies the last state, because sources and layers added at runtime do not survive a
        // style change.
        if (binding!!.mapView.mapboxMap.style?.styleURI == url) return
        binding!!.mapView.mapboxMap.loadStyle(style(url) {}) { uiState?.let(::applyUiState) }
    }

    /** Adds the zones of the downloaded data sets the style lacks, then shows or hides them. */
    fun applyUiState(state: AirspaceUiState) {
        // Stored before the style check, so a state that arrives while no style is loaded is
        // applied later by setMapStyle's load callback.
        uiState = state
        val style: MapboxStyleManager = binding?.mapView?.mapboxMap?.style ?: return
        // Each data set gets ids derived from its own: for id "x" the source is "x" and the layers
        // are "x-fill" and "x-line". Only the source's existence is checked, so the layers are
        // added once per loaded style and a later state only changes their visibility.
        state.tiles.forEach { (dataSet, file) ->
            if (!style.styleSourceExists(dataSet.id)) {
                geoJsonSource(dataSet.id) { data("file://" + file.absolutePath) }.bindTo(style)
                // The fill opacity of 0.3 and the line opacity of 0.8 set here are the values
                // setLayerVisible restores when showing.
                fillLayer(dataSet.id + "-fill", dataSet.id) { fillColor(Color.RED); fillOpacity(0.3) }.bindTo(style, null)
                lineLayer(dataSet.id + "-line", dataSet.id) { lineColor(Color.RED); lineOpacity(0.8) }.bindTo(style, null)
            }
            // One flag, noFlyEnabled, shows or hides the layers of every data set together.
            style.getLayer(dataSet.id + "-fill")?.let { setLayerVisible(state.noFlyEnabled, it) }
            style.getLayer(dataSet.id + "-line")?.let { setLayerVisible(state.noFlyEnabled, it) }
        }
    }

    fun onMapClicked(point: Point) {
        val fineLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Both fine and coarse location must be granted. With only coarse granted the dialog still
        // appears and no pin or query happens.
        if (!(fineLocationGranted && coarseLocationGranted)) {
            showPermissionDialog()
            return
        }

        val lat = point.latitude()
        val lon = point.longitude()

        val safeContext = requireContext()
        val pinSize = safeContext.resources.getDimensionPixelSize(R.dimen.pin_width)
        // Scaled to a square of pin_width pixels per side.
        val drawable = ContextCompat.getDrawable(safeContext, R.drawable.pin_current)?.toBitmap(pinSize, pinSize)
        // Without a bitmap no marker is drawn, but the features are still queried
        if (drawable != null) {
            // Clears the previous pin, so only the latest tap is marked.
            flyZoneAnnotations!!.deleteAll()

            val pointAnnotationOptions = PointAnnotationOptions()
                .withPoint(Point.fromLngLat(lon, lat))
                .withIconImage(drawable)
                .withIconAnchor(IconAnchor.BOTTOM)
            flyZoneAnnotations!!.create(pointAnnotationOptions)
        }

        // The rendered-feature query works in screen pixels, so the tapped coordinate is converted
        // back to a pixel on the current view.
        val screenCoordinate =
            binding!!.mapView.mapboxMap.pixelForCoordinate(point)

        // The query runs in screen space on what is rendered now. With no layer list and no
        // filter, every layer at that pixel is searched. The result arrives in the callback after
        // this method has returned; a point inside a restricted zone's fill is a no-fly point.
        binding!!.mapView.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry(screenCoordinate),
            RenderedQueryOptions(null, null)
        ) { result ->
            val features = result.value.orEmpty()
            // A feature counts when any of its layer ids ends in "-restricted-fill". For layers
            // added by applyUiState, that holds only when the data set id ends in "-restricted":
            // "cn-restricted" gives "cn-restricted-fill", which matches, while its "-line" layer
            // never does.
            val isRestricted = features.any { feature -> feature.layers.any { it?.endsWith("-restricted-fill") == true } }
            viewModel.updateAirspaceStatus(lat, lon, 0.0, isRestricted, false)
            // Looked up at callback time through view?, so no navigation happens if the view has
            // been destroyed by then.
            view?.findNavController()?.navigate(NavIds.airspaceDetailBottomSheet)
        }
    }

    fun showPermissionDialog() {
        val dialog = ConfirmDialog.Builder()
            .setCancelable(false)
            .setContent(R.layout.permission_dialog_content)
            .setPositiveAction {
                // Opens this app's system details page, where location permission can be granted.
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            }
            .setOnCancel { it.dismiss() }
            .setTitle(R.string.permission)
            .setMessage(requireContext().getString(R.string.you_have_not_allowed_the_app_to_use_your_location_please_allow_the_app_to_use_your_location_in_the_application_management_of_your_phone_first))
            .build()
        dialog.show(childFragmentManager, null)
    }

    /**
     * Records only the zoom. It is called both when the map becomes idle and through
     * mapLoadedCallback, and does nothing once the binding is gone.
     */
    fun updateVisibleBounds() {
        val camera = binding?.mapView?.mapboxMap ?: return
        currentZoom = camera.cameraState.zoom
    }

    companion object {
        // Shows or hides a fill or line layer by its opacity; skips the update when nothing changes
        @JvmStatic
        fun setLayerVisible(visible: Boolean, layer: Layer) {
            // Layers that are neither fill nor line are left unchanged.
            if (layer is FillLayer) {
                val opacity = layer.fillOpacity
                // For a fill layer, the early return skips the update when it is already at the
                // target: visible with 0.3, or hidden with 0.0.
                if (opacity == 0.3 && visible || opacity == 0.0 && !visible) {
                    return
                }
                if (visible) {
                    layer.fillOpacity(0.3)
                } else {
                    layer.fillOpacity(0.0)
                }
            } else if (layer is LineLayer) {
                val opacity = layer.lineOpacity
                if (opacity == 0.3 && visible || opacity == 0.0 && !visible) {
                    return
                }
                if (visible) {
                    layer.lineOpacity(0.8)
                } else {
                    layer.lineOpacity(0.0)
                }
            }
        }
    }
}
