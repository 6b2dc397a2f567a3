package com.welvefen.safesky.feature.flyzone

import E.h
import R0.M_2
import R0.o_2
import U5.a_2
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import callbacks.MapLoadedHandler
import com.welvefen.safesky.R
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.toCameraOptions
import common.DefaultClickListener
import common.DialogAction
import common.MapEventHandler
import common.PositionListener
import common.StyleLoadedHandler
import databinding.FragmentFlyZoneBinding
import dialogs.ConfirmDialog
import flyzone.FeatureQueryCallback
import flyzone.FlySpotLoader
import flyzone.FlyZoneAction
import flyzone.FlyZoneBaseFragment
import flyzone.FlyZoneCameraListener
import flyzone.FlyZoneClickListener
import flyzone.FlyZoneUiState
import flyzone.MapClickHandler
import flyzone.MapGestureListener
import flyzone.MapStyle
import flyzone.UiEventCollector
import flyzone.UiStateCollector
import flyzone.VisibleBounds
import gestures.GesturesPluginAction
import handlers.ResultHandler
import injection.FactoryProducer
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Reflection
import n6.H_2
import n6.Q_2
import producers.NavEntryProducer
import support.BackPressedHandler
import support.BackStackEntryProducer
import u5.j_2
import y1.q_2
import y5.f_2
import z3.e
import z5.g_2

/**
 * Sets up the fly zone map with its camera limits, style, plugins and listeners. It answers map
 * taps by marking the point and querying the rendered features under it.
 */
class FlyZoneFragment : FlyZoneBaseFragment() {
    var binding: FragmentFlyZoneBinding? = null
    /**
     * navEntry is lazy, so the entry is only looked up when the view model is first used.
     */
    val viewModel: FlyZoneViewModel by run {
        val navEntry = lazy(NavEntryProducer(10, this))
        e.f(
            this,
            Reflection.getOrCreateKotlinClass(FlyZoneViewModel::class.java),
            BackStackEntryProducer(navEntry, 16),
            BackStackEntryProducer(navEntry, 17),
            FactoryProducer(10, this, navEntry)
        )
    }
    var flyZoneAnnotations: f_2? = null
    val featureCache = HashMap<Any, Any>()
    var resultLauncher: o_2? = null
    val cameraListener = FlyZoneCameraListener(this)
    val locationListener = PositionListener(1, this)
    /**
     * Starts at 10.0, the same zoom that R gives the camera and the view model's initial mapZoom.
     */
    var currentZoom = 10.0
    var lastPoint: Point? = null
    var uiState: FlyZoneUiState? = null
    val mapLoadedCallback = MapLoadedHandler(5, this)
    val backPressedCallback = BackPressedHandler(3, this, false)

    override fun E(bundle: Bundle?) {
        super.E(bundle)
        D.e.G(this)

        val callback = baseBackPressedCallback
        callback.a = false
        (callback.c as Function0<*>?)?.invoke()

        resultLauncher = U(M_2(1), ResultHandler(1))
        H_2.j(lifecycleScope, null, null, UiStateCollector(this, null), 3)
        H_2.j(lifecycleScope, null, null, UiEventCollector(this, null), 3)
    }

    override fun F(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // binding only exists between F and H; every binding!! outside that window throws.
        binding = FragmentFlyZoneBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun H() {
        super.H()
        // Nulled together because the annotations were built from this binding's mapView in R.
        binding = null
        flyZoneAnnotations = null
    }

    override fun L() {
        super.L()
    }

    override fun N() {
        super.N()
    }

    override fun P() {
        super.P()

        V().i().a(backPressedCallback)

        val locationComponent = D.e.t(binding!!.mapView)
        locationComponent.g.add(locationListener)
        // Hand over the last known position right away
        locationComponent.f?.let { locationListener.a(it) }
    }

    override fun Q() {
        super.Q()
        binding!!.mapView.mapboxMap.subscribeMapLoaded(mapLoadedCallback).cancel()
        // Pairs with the c(cameraListener) call in R; if d is null, neither call does anything.
        D.e.t(binding!!.mapView).d?.d(cameraListener)

        // Removes the listener that P added, so P and Q must stay paired or updates pile up or
        // leak.
        val locationComponent = D.e.t(binding!!.mapView)
        locationComponent.g.remove(locationListener)
        backPressedCallback.a()
    }

    override fun R(
        view: View,
        savedInstanceState: Bundle?
    ) {
        binding!!.homeButton.setOnClickListener(FlyZoneClickListener(this, 4))
        binding!!.laancButton.setOnClickListener(FlyZoneClickListener(this, 5))
        binding!!.flySpotButton.setOnClickListener(FlyZoneClickListener(this, 6))
        binding!!.weatherButton.setOnClickListener(FlyZoneClickListener(this, 7))
        binding!!.basemapButton.setOnClickListener(DefaultClickListener())
        binding!!.legendButton.setOnClickListener(DefaultClickListener())

        flyZoneAnnotations = a_2.n(
            h.h(binding!!.mapView),
            x5.b_2(null, "click_map_point_layer", "click_map_point_source", 9)
        )

        // Zoom is limited to 3..15, so the initial zoom of 10.0 sits inside the range.
        val bounds = CameraBoundsOptions.Builder()
            .minZoom(3.0)
            .maxZoom(15.0)
            .build()
        binding!!.mapView.mapboxMap.setBounds(bounds)
        // fromLngLat takes longitude first, then latitude.
        binding!!.mapView.mapboxMap.setCamera(
            CameraOptions.Builder()
                .center(Point.fromLngLat(113.91361, 22.31515))
                .pitch(0.0)
                .zoom(10.0)
                .bearing(0.0)
                .build()
        )

        // The match is on the exact string, so a primary locale such as zh_TW_#Hant or plain zh
        // gets the default style.
        val currentLocale = W().resources.configuration.locales[0]
        val url = when (currentLocale.toString()) {
            "zh_CN", "zh_TW", "zh_HK" -> {
                MapStyle.Light
                "mapbox://styles/example-owner/cm3fctram001601ssd20hgvxt"
            }

            else -> "mapbox://styles/mapbox/light-v11"
        }

        // Goes through setMapStyle, so the style is not reloaded if it is already applied.
        setMapStyle(url)

        (a.a_2.h(binding!!.mapView) as q_2).A()

        val mapView = binding!!.mapView
        D.e.t(mapView).p(D.e.h(true))
        D.e.t(mapView).s()
        D.e.t(mapView).o()
        D.e.t(mapView).q()
        D.e.t(mapView).r()

        // getPlugin returns null when the plugin is not installed, and the !! then throws.
        val attributionPlugin: j_2? = mapView.getPlugin("MAPBOX_ATTRIBUTION_PLUGIN_ID")
        (attributionPlugin!! as g_2).b()
        val logoPlugin: j_2? = mapView.getPlugin("MAPBOX_LOGO_PLUGIN_ID")
        (logoPlugin!! as L5.c_2).b()

        // Only rebuild and apply the settings when the margin really changes
        val compassPlugin = G1.f_2.s(binding!!.mapView)
        // getDimension returns pixels as a float, which is what the comparison against d below
        // uses.
        val marginTop = mapView.resources.getDimension(R.dimen.expand_screen)
        val compassSettings = compassPlugin.f
        if (compassSettings.d != marginTop) {
            val builder = compassSettings.a()
            builder.d = marginTop
            compassPlugin.f = builder.a()
            compassPlugin.a()
        }

        val ornamentPlugin = G1.f_2.s(binding!!.mapView)
        val marginBottom = mapView.resources.getDimension(R.dimen.pin_flyzone)
        val ornamentSettings = ornamentPlugin.f
        if (ornamentSettings.c != marginBottom) {
            val builder = ornamentSettings.a()
            builder.c = marginBottom
            ornamentPlugin.f = builder.a()
            ornamentPlugin.a()
        }

        D.e.t(binding!!.mapView).d?.c(cameraListener)

        binding!!.mapView.mapboxMap.gesturesPlugin(GesturesPluginAction(1, MapClickHandler(this)))
        a.a_2.b(binding!!.mapView.mapboxMap, MapEventHandler(this, 1))
        binding!!.mapView.mapboxMap.gesturesPlugin(GesturesPluginAction(3, MapGestureListener(this)))
    }

    fun setMapStyle(url: String) {
        // A null style never matches, so the first call always loads.
        if (binding!!.mapView.mapboxMap.style?.styleURI == url) return
        binding!!.mapView.mapboxMap.loadStyle(
            a.a_2.o(url, FlyZoneAction(this, 6)),
            StyleLoadedHandler(1, this)
        )
    }

    fun onMapClicked(point: Point) {
        val fineLocationGranted = g0.c_2.a(
            W(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = g0.c_2.a(
            W(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Both permissions are required, so a user who granted only coarse location still gets the
        // dialog.
        if (!(fineLocationGranted && coarseLocationGranted)) {
            showPermissionDialog()
            return
        }

        // Read as lat and lon here, but rebuilt with fromLngLat(lon, lat) below, which takes
        // longitude first.
        val lat = point.latitude()
        val lon = point.longitude()

        val safeContext = W()
        val drawable = a_2.q(
            safeContext,
            R.drawable.pin_current,
            R.dimen.pin_width,
            R.dimen.pin_width
        )
        // Without a bitmap no marker is drawn, but the features are still queried
        if (drawable != null) {
            flyZoneAnnotations!!.g()

            val pointAnnotationOptions = y5.g_2()
            pointAnnotationOptions.c(Point.fromLngLat(lon, lat))
            pointAnnotationOptions.b = drawable
            pointAnnotationOptions.c = p5.a_2.c
            flyZoneAnnotations!!.e(pointAnnotationOptions)
        }

        // Flags filled in by the query callback
        val isSRandRestricted = Ref.BooleanRef()
        // Every flag starts false, so a tap on a spot with no matching features leaves all of them
        // false.
        val isCRandRestricted = Ref.BooleanRef()
        val isFlyForbidden = Ref.BooleanRef()
        val isAirportRestricted = Ref.BooleanRef()
        val isRestricted = Ref.BooleanRef()

        val screenCoordinate =
            binding!!.mapView.mapboxMap.pixelForCoordinate(point)

        // The query runs in screen space on what is rendered now. With no layer list and no
        // filter, every layer at that pixel is searched. The result arrives in the callback after
        // this method has returned.
        binding!!.mapView.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry(screenCoordinate),
            RenderedQueryOptions(null, null),
            FeatureQueryCallback(
                isCRandRestricted,
                isAirportRestricted,
                isSRandRestricted,
                this,
                isRestricted,
                point,
                isFlyForbidden
            )
        )
    }

    fun showPermissionDialog() {
        val dialog = ConfirmDialog(
            false,
            false,
            2131558467,
            FlyZoneAction(this, 7),
            DialogAction(12),
            W().getString(R.string.permission),
            W().getString(R.string.you_have_not_allowed_the_app_to_use_your_location_please_allow_the_app_to_use_your_location_in_the_application_management_of_your_phone_first)
        )
        dialog.h0(q(), null)
    }

    fun updateVisibleBounds() {
        val camera = binding!!.mapView.mapboxMap
        val cameraOptions = camera.coordinateBoundsForCamera(camera.cameraState.toCameraOptions())
        val northeast = cameraOptions.northeast
        val southwest = cameraOptions.southwest
        val zoom = camera.cameraState.zoom

        // VisibleBounds takes latitude before longitude, but FlySpotLoader below takes longitude
        // first. Keep the argument order when editing either call.
        val bounds = VisibleBounds(
            northeast.latitude(),
            northeast.longitude(),
            southwest.latitude(),
            southwest.longitude(),
            zoom
        )
        // Stored before the load starts, so the loader and this field describe the same camera.
        viewModel.visibleBounds = bounds
        H_2.j(
            viewModel.viewModelScope,
            Q_2.b,
            null,
            FlySpotLoader(
                viewModel,
                northeast.longitude(),
                northeast.latitude(),
                southwest.longitude(),
                southwest.latitude(),
                zoom,
                bounds,
                null
            ),
            2
        )
    }

    companion object {
        // Shows or hides a fill or line layer by its opacity; skips the update when nothing changes
        @JvmStatic
        fun setLayerVisible(visible: Boolean, layer: m5.c_2) {
            // Only fill and line layers are handled; any other layer is left unchanged.
            if (layer is n5.c_2) {
                // A null read matches neither check, so the opacity is written.
                val opacity = m5.c_2.a(layer, "fill-opacity") as Double?
                if (opacity == 0.3 && visible || opacity == 0.0 && !visible) {
                    return
                }
                if (visible) {
                    layer.j(0.3)
                } else {
                    layer.j(0.0)
                }
            } else if (layer is n5.d_2) {
                val opacity = m5.c_2.a(layer, "line-opacity") as Double?
                if (opacity == 0.3 && visible || opacity == 0.0 && !visible) {
                    return
                }
                if (visible) {
                    layer.j(0.8)
                } else {
                    layer.j(0.0)
                }
            }
        }
    }
}
