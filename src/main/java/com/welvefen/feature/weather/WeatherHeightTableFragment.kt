/*
 * Builds a table of weather by height. It asks the view model to fetch weather for the host's
 * current location, then redraws the table on every UI state. Each redraw writes a header row and
 * then one row per height. Heights that need membership appear only for VIP users, and missing
 * values show as "--".
 */
package com.welvefen.feature.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.weather.WeatherHeight
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseFragment
import unnamed.WeatherScreenState
import unnamed.WeatherViewModel2
import javax.inject.Inject

/**
 * The weather by height at the current place and time, one row per height the plan allows.
 */
class WeatherHeightTableFragment : BaseFragment() {
    @Inject
    lateinit var appRepository: AppSessionRepository

    /**
     * Scoped to this fragment by viewModels(), so it is not the activity's instance.
     */
    private val viewModel: WeatherViewModel2 by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_weather_height_table, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.heightTableBack).setOnClickListener { findNavController().navigateUp() }
        val table = view.findViewById<TableLayout>(R.id.heightTable)
        (activity as? WeatherActivity)?.weatherRepository?.currentLocation?.let {
            viewModel.fetchWeatherAndStore(it.latitude, it.longitude)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops while the view is below STARTED and restarts on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { showTable(table, it) }
            }
        }
    }

    /**
     * Called for every emitted state; it clears the table so rows are never duplicated.
     */
    private fun showTable(table: TableLayout, state: WeatherScreenState) {
        table.removeAllViews()
        addRow(
            table,
            getString(R.string.weather_table_height), getString(R.string.weather_table_temp),
            getString(R.string.weather_table_wind), getString(R.string.weather_table_gust),
            getString(R.string.weather_table_direction), getString(R.string.weather_table_visibility),
        )
        // Turns the unit's enum name into a label; a name such as M_S becomes m/s.
        val speedUnit = state.speedUnit.name.lowercase().replace('_', '/')
        WeatherHeight.entries.filter { state.isVip || !it.requiresMembership }.forEach { height ->
            val params = state.paramsByHeight[height.meters]
            addRow(
                table,
                height.displayName,
                params?.meanTemp?.let { "%.1f°C".format(it) } ?: "--",
                params?.meanWind?.let { "%.1f %s".format(it, speedUnit) } ?: "--",
                params?.windGust?.let { "%.1f %s".format(it, speedUnit) } ?: "--",
                params?.meanWindDirection?.let { "%.0f°".format(it) } ?: "--",
                params?.visibility?.let { "%.0f m".format(it) } ?: "--",
            )
        }
    }

    private fun addRow(table: TableLayout, vararg cells: String) {
        val row = TableRow(requireContext())
        // The 8 is in raw pixels, not dp.
        cells.forEach { text -> row.addView(TextView(requireContext()).apply { this.text = text; setPadding(8, 8, 8, 8) }) }
        table.addView(row)
    }
}
