/*
 * Connects a map's indoor floor data to a floor selector view and relays floor picks in both
 * directions. The map delegate supplies indoorManager and bindView supplies the view; both are
 * lateinit, so they must be set before initialize, updateView, updateFloors or clearSelection run.
 * initialize subscribes to indoor updates only when indoorState.isVisible, and each update pushes
 * the floors and selected id into the view through updateFloors. A pick reaches onFloorSelected,
 * which redraws and notifies listeners; the presenter's own listener forwards the id to
 * indoorManager.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.mapbox.common.Cancelable
import com.mapbox.maps.IndoorFloor
import com.mapbox.maps.IndoorManager
import com.mapbox.maps.IndoorState
import com.mapbox.maps.plugin.indoorselector.IndoorSelectorViewImpl
import java.util.concurrent.CopyOnWriteArraySet

class IndoorSelectorPresenter(
    private val viewFactory: (Context) -> IndoorSelectorViewImpl = { context -> IndoorSelectorViewImpl(context) }
) : MapPluginBase(), IndoorSelectorPlugin {

    internal lateinit var indoorSelectorView: IndoorSelectorView
    internal lateinit var indoorManager: IndoorManager
    var selectedFloorId: String? = null
        private set
    private var indoorSubscription: Cancelable? = null
    // Read once in initialize, so making the state visible later does not subscribe to indoor
    // updates.
    override var indoorState: IndoorSelectorState =
        IndoorSelectorStateFactory.create { }
    // A set ignores a listener added twice, and copy-on-write iteration lets onFloorSelected
    // notify while listeners are added or removed.
    private val listeners = CopyOnWriteArraySet<FloorSelectListener>()
    private var floors = listOf<IndoorFloor>()

    private val floorSelectListener: FloorSelectListener =
        FloorSelectListener { floorId: String -> selectFloor(floorId) }

    private fun selectFloor(floorId: String) {
        indoorManager.selectFloor(floorId)
    }

    override fun createView(layout: FrameLayout, attrs: AttributeSet?, heightHint: Float): View {
        return viewFactory(layout.context).apply {
            m(this@IndoorSelectorPresenter)
        }
    }

    override fun setMapDelegate(mapDelegate: MapDelegateProvider) {
        indoorManager = mapDelegate.indoorManager
    }

    override fun addListener(listener: FloorSelectListener) {
        listeners.add(listener)
    }

    override fun bindView(view: View) {
        if (view is IndoorSelectorView) {
            indoorSelectorView = view
            updateVisibility()
        } else {
            // Any view that does not implement IndoorSelectorView is rejected here, before the
            // lateinit field is assigned.
            throw IllegalArgumentException("The provided view needs to implement IndoorSelectorView")
        }
    }

    override fun updateView() {
        updateVisibility()
        indoorSelectorView.setIndoorGravity(indoorState.gravity)
        indoorSelectorView.setIndoorPadding(
            indoorState.marginLeft.toInt(),
            indoorState.marginTop.toInt(),
            indoorState.marginRight.toInt(),
            indoorState.marginBottom.toInt()
        )
    }

    override fun initialize() {
        updateView()
        if (indoorState.isVisible) {
            indoorSubscription =
                indoorManager.subscribeOnIndoorUpdated(indoorUpdateListener)
            // Registered only alongside the subscription, so a hidden selector never forwards
            // picks to the map.
            addListener(floorSelectListener)
        }
    }

    fun clearSelection() {
        selectedFloorId = null
        // Null clears the selection on the map, and the view is redrawn with the same floors and
        // nothing selected.
        indoorManager.selectFloor(null)
        indoorSelectorView.setFloors(floors, null)
    }

    override fun onStart() {
        updateVisibility()
    }

    override fun onStop() {
    }

    override fun onFloorSelected(floorId: String) {
        // A repeated id is ignored: picking "F2" twice notifies listeners once. Because
        // updateFloors also sets selectedFloorId, a pick matching the map's current floor is
        // ignored too.
        if (selectedFloorId != floorId) {
            selectedFloorId = floorId
            indoorSelectorView.setFloors(floors, selectedFloorId)
            listeners.forEach {
                it.onFloorSelected(floorId)
            }
        }
    }

    override fun release() {
        // This also drops floorSelectListener, so picks stop reaching the map even if the view
        // keeps calling in.
        listeners.clear()
        indoorSubscription?.cancel()
        floors = listOf()
        selectedFloorId = null
    }

    private val indoorUpdateListener = object : IndoorManager.OnIndoorUpdatedCallback {
        override fun onIndoorUpdated(state: IndoorState) {
            // Updates arriving while the selector is hidden are dropped, leaving floors at their
            // last value.
            if (indoorState.isVisible.not()) {
                return
            }
            updateFloors(state.floors, state.selectedFloorId)
        }
    }

    override fun updateFloors(floors: List<IndoorFloor>, id: String?) {
        this.floors = floors
        selectedFloorId = id
        indoorSelectorView.setFloors(floors, selectedFloorId)
        updateVisibility()
    }

    private fun updateVisibility() {
        // The selector is visible only when there is at least one floor: isVisible true with an
        // empty list still hides it.
        val shouldBeVisible = indoorState.isVisible && floors.isNotEmpty()
        indoorSelectorView.setIndoorSelectorVisible(shouldBeVisible)
    }
}
