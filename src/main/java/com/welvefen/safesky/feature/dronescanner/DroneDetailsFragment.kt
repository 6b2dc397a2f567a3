/*
 * Shows the details screen for a drone. It inflates a view binding, makes the button navigate up,
 * and sets up a two-column grid RecyclerView backed by a DroneListAdapter. The view model is
 * scoped to the parent fragment, so this screen shares its DroneScannerViewModel with others that
 * use that parent. loadDroneDetails is started from onCreate, before any view exists. The format
 * helpers turn numbers into display text and map marker values to the not-available string.
 */
package com.welvefen.safesky.feature.dronescanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import unnamed.BaseFragment

import com.welvefen.safesky.R

import databinding.FragmentDroneDetailsBinding

import scanner.DroneListAdapter
import scanner.loadDroneDetails

import kotlinx.coroutines.launch

import java.sql.Timestamp
import java.util.Locale

/**
 * Class `DroneDetailsFragment` shows the user the details of a drone.
 */
class DroneDetailsFragment : BaseFragment() {

    /**
     * The binding is non-null only between onCreateView and onDestroyView, so each !! throws
     * outside that window.
     */
    private var binding: FragmentDroneDetailsBinding? = null

    /**
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    private val viewModel by viewModels<DroneScannerViewModel>(ownerProducer = { requireParentFragment() })

    private var query: String = ""

    /**
     * Overrides function `onCreate` of class `Fragment`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lifecycleScope follows the fragment's lifecycle, not the view's, so this coroutine runs
        // until onDestroy and can continue while the view is destroyed and recreated.
        lifecycleScope.launch {
            loadDroneDetails()
        }
    }

    /**
     * Overrides function `onCreateView` of class `Fragment`.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentDroneDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Overrides function `onDestroyView` of class `Fragment`.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here releases the destroyed
        // view hierarchy.
        binding = null
    }

    /**
     * Overrides function `onResume` of class `Fragment`.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Overrides function `onPause` of class `Fragment`.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener adjusts the fragment's root view margin, not the button it is attached to.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.button, InsetsListener())

        binding!!.button.setOnClickListener(ButtonClickListener())

        // Initializes the RecycleView.
        binding!!.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding!!.recyclerView.adapter = DroneListAdapter()
        // Setting the animator to null turns off the RecyclerView's item change animations.
        binding!!.recyclerView.itemAnimator = null
    }

    fun formatLatitude(latDegrees: Double): String {

        val naText = getString(R.string.not_available)

        // 0.0 marks a missing latitude.
        if (latDegrees == 0.0) {
            return naText
        }

        // Locale.US keeps '.' as the decimal separator on any device locale. For example,
        // 48.1234567 becomes "48.123457".
        return String.format(Locale.US, "%.6f", latDegrees)
    }

    fun formatLongitude(lonDegrees: Double): String {

        val naText = getString(R.string.not_available)

        // 0.0 marks a missing longitude.
        if (lonDegrees == 0.0) {
            return naText
        }

        return String.format(Locale.US, "%.6f", lonDegrees)
    }

    fun formatAltitude(altMeters: Double): String {

        val naText = getString(R.string.not_available)

        // -1000.0 marks a missing altitude.
        if (altMeters == -1000.0) {
            return naText
        }

        // The altitude is passed as the format argument of the altitude_amsl string resource.
        return getString(R.string.altitude_amsl, altMeters)
    }

    fun formatTimestamp(timestamp: Long): String {

        val naText = getString(R.string.not_available)

        // Both -1 and 0 are treated as a missing time.
        if ((timestamp == -1L) || (timestamp == 0L)) {
            return naText
        }

        // The value is read as epoch milliseconds. Timestamp.toString gives "yyyy-mm-dd
        // hh:mm:ss.f..." in the default time zone, and cutting at the first '.' removes the
        // fraction, so "12:34:56.789" becomes "12:34:56".
        val t = Timestamp(timestamp)
        val s = t.toString()
        var index = s.indexOf('.', 0)
        return if (index == -1) {
            s
        } else {
            s.substring(0, index)
        }
    }

    /**
     * Class `ButtonClickListener`.
     */
    private inner class ButtonClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // navigateUp returns to the previous destination in the back stack.
            v.findNavController().navigateUp()
        }
    }

    /**
     * Class `InsetsListener`.
     */
    private inner class InsetsListener : OnApplyWindowInsetsListener {

        override fun onApplyWindowInsets(
                v: View, insets: WindowInsetsCompat
        ): WindowInsetsCompat {

            // The system bar insets are read once and used both for the margin and for the
            // returned insets.
            val insetsAsSystemBars =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())

            (requireView().layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                insetsAsSystemBars.top

            // The top inset is zeroed so that children do not add it again on top of the margin.
            // The left, right and bottom insets pass through unchanged.
            return WindowInsetsCompat.Builder(insets).setInsets(
                WindowInsetsCompat.Type.systemBars(),
                Insets.of(
                    insetsAsSystemBars.left,
                    0,
                    insetsAsSystemBars.right,
                    insetsAsSystemBars.bottom
                )
            ).build()
        }
    }
}
