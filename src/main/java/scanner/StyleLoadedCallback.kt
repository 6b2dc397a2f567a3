package scanner

import com.mapbox.maps.Style
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/** Once a style has loaded, the current scan state is drawn on it. */
class StyleLoadedCallback(private val index: Int, private val fragment: DroneScannerFragment) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        showState(fragment, fragment.viewModel.state.value)
    }
}
