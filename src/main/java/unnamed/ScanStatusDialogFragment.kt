/*
 * Shows the live scan status in a dialog. It reads a DroneViewModel scoped to the scan navigation
 * graph's back stack entry and collects its state while the fragment is started. updateUi renders
 * each state as one of three status animations plus six status rows. Screen entry and exit go to
 * analytics on resume and pause. Releasing the back key dismisses the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch

class ScanStatusDialogFragment : DialogFragment() {

    private var _binding: ScanStatusDialogBinding? = null
    /**
     * The binding is non-null only between onCreateView and onDestroyView, and reading it outside
     * that window throws NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * This is lazy, so the navigation controller is first queried on use, after the fragment is
     * attached. getBackStackEntry throws IllegalArgumentException if the scan graph is not on the
     * back stack.
     */
    private val navEntry by lazy { findNavController().getBackStackEntry(ViewIds.scanNavGraph) }
    /**
     * Scoping to the graph's entry shares this view model with other destinations in that graph,
     * and it lives until the graph is popped.
     */
    private val viewModel: DroneViewModel by createViewModelLazy(
        DroneViewModel::class,
        { navEntry.viewModelStore },
        { navEntry.defaultViewModelCreationExtras },
        { activityViewModelFactory(requireActivity(), navEntry.defaultViewModelProviderFactory) })

    companion object {
        val TAG: String = ScanStatusDialogFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collection starts in onCreate, but repeatOnLifecycle collects only while the fragment is
        // STARTED. It cancels on stop and restarts on the next start. The view exists before the
        // fragment starts and is destroyed only after it stops, so binding is valid inside
        // updateUi.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> updateUi(state) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // close the dialog when the back key is released
        return super.onCreateDialog(savedInstanceState).apply {
            // The listener sees both press and release. Only the back release is consumed; the
            // press and every other key return false and fall through to the dialog's default
            // handling.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.action == KeyEvent.ACTION_UP) {
                    this@ScanStatusDialogFragment.dismiss()
                    true
                } else false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework attaches the returned view
        // itself.
        _binding = ScanStatusDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // This is paired with the entry call in onResume, so each resumed visit reports one entry
        // and one exit.
        ScanAnalytics.trackScreenExit(PageKeys.ScanStatusDialog.pageName())
    }

    override fun onResume() {
        super.onResume()
        ScanAnalytics.trackScreenEntry(PageKeys.ScanStatusDialog.pageName())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layout settings go through DialogLayout once the view exists.
        DialogLayout.setWidthFraction(this, 0.75f)
        DialogLayout.hideTitle(this)
        DialogLayout.setCancelable(this, true)
        DialogLayout.setDimAmount(this, 0.3f)
    }

    /**
     * Each call picks one of three modes. The animation's tag records which mode is loaded, so
     * repeated emissions of the same mode do not reload or restart the animation. All six status
     * rows are rewritten on every call.
     */
    private fun updateUi(uiState: DroneState) {
        // scan status animation
        when {
            // Stopped only when both links are down. With one connected, for example drone up and
            // aircraft down, the state falls to the restricted branch.
            !uiState.isDroneConnected && !uiState.isAircraftConnected -> {
                // scan is stopped
                if (binding.statusAnimation.tag != "scan_stop") {
                    binding.statusText.text = getString(R.string.scan_status_stopped)
                    binding.statusAnimation.setAnimation(R.raw.scan_stop)
                    // The stop animation plays once, while the normal and restricted animations
                    // loop.
                    binding.statusAnimation.playOnce()
                    // The tag is set after loading, so the next emission in the same mode skips
                    // this block.
                    binding.statusAnimation.tag = "scan_stop"
                }
            }
            // Normal needs all six flags in their good state. Any single failure, such as
            // isGpsReady being false, lands in restricted.
            uiState.isDroneConnected && uiState.isAircraftConnected && !uiState.isPaused &&
                    uiState.isGpsReady && uiState.isSignalOk && uiState.isReady -> {
                // scan working fine
                if (binding.statusAnimation.tag != "scan_normal") {
                    binding.statusText.text = getString(R.string.scan_status_normal)
                    binding.statusAnimation.setAnimation(R.raw.scan_normal)
                    binding.statusAnimation.playLoop()
                    binding.statusAnimation.tag = "scan_normal"
                }
            }
            else -> {
                // scan restricted
                if (binding.statusAnimation.tag != "scan_restricted") {
                    binding.statusText.text = getString(R.string.scan_status_restricted)
                    binding.statusAnimation.setAnimation(R.raw.scan_restricted)
                    binding.statusAnimation.playLoop()
                    binding.statusAnimation.tag = "scan_restricted"
                }
            }
        }

        // drone status item
        if (uiState.isDroneConnected) {
            binding.droneText.text = getString(R.string.drone_connected)
            binding.droneIcon.setImageResource(ResourceKeys.droneConnected)
            // Color.parseColor parses the literal on every call, and connected and disconnected
            // rows each use a fixed tint.
            binding.droneIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#039BE5"))
        } else {
            binding.droneText.text = getString(R.string.drone_disconnected)
            binding.droneIcon.setImageResource(ResourceKeys.droneDisconnected)
            binding.droneIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#E0E0E0"))
        }

        // aircraft status item
        if (uiState.isAircraftConnected) {
            binding.aircraftText.text = getString(R.string.aircraft_connected)
            binding.aircraftIcon.setImageResource(ResourceKeys.aircraftConnected)
            binding.aircraftIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#039BE5"))
        } else {
            binding.aircraftText.text = getString(R.string.aircraft_disconnected)
            binding.aircraftIcon.setImageResource(ResourceKeys.aircraftDisconnected)
            binding.aircraftIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#E0E0E0"))
        }

        // pause status item
        if (uiState.isPaused) {
            // The polarity is inverted here: a true isPaused shows the warning icon, whereas the
            // other check and warning rows show a warning when their flag is false.
            binding.pausedText.text = getString(R.string.scan_paused)
            binding.pausedIcon.setImageResource(ResourceKeys.warning)
            binding.pausedIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#EABF29"))
        } else {
            binding.pausedText.text = getString(R.string.scan_not_paused)
            binding.pausedIcon.setImageResource(ResourceKeys.check)
            binding.pausedIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#43A047"))
        }

        // gps signal status item
        if (uiState.isGpsReady) {
            // The GPS, signal and ready rows share one pattern: true shows the check icon and
            // tint, and false shows the warning icon and tint.
            binding.gpsText.text = getString(R.string.gps_ready)
            binding.gpsIcon.setImageResource(ResourceKeys.check)
            binding.gpsIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#43A047"))
        } else {
            binding.gpsText.text = getString(R.string.gps_not_ready)
            binding.gpsIcon.setImageResource(ResourceKeys.warning)
            binding.gpsIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#EABF29"))
        }

        // signal status item
        if (uiState.isSignalOk) {
            binding.signalText.text = getString(R.string.signal_ok)
            binding.signalIcon.setImageResource(ResourceKeys.check)
            binding.signalIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#43A047"))
        } else {
            binding.signalText.text = getString(R.string.signal_not_ok)
            binding.signalIcon.setImageResource(ResourceKeys.warning)
            binding.signalIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#EABF29"))
        }

        // ready status item
        if (uiState.isReady) {
            binding.readyText.text = getString(R.string.status_ready)
            binding.readyIcon.setImageResource(ResourceKeys.check)
            binding.readyIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#43A047"))
        } else {
            binding.readyText.text = getString(R.string.status_not_ready)
            binding.readyIcon.setImageResource(ResourceKeys.warning)
            binding.readyIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#EABF29"))
        }
    }
}
