/*
 * Launches two concurrent coroutines in the given scope and returns without waiting for them. The
 * first loads the primary keys at the requested height with the flag set to true. The second calls
 * the job first, then loads the secondary keys.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WeatherFetchLauncher(
    private val viewModel: WeatherViewModel,
    private val state: WeatherUiState,
    private val meters: Int,
    private val primaryKeys: List<WeatherKey>,
    private val job: ni3,
    private val secondaryKeys: List<WeatherKey>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            viewModel.loadKeys(state, meters, primaryKeys, true)
        }
        scope.launch {
            job.r0()
            // These loads run one after another inside the second coroutine.
            viewModel.loadKeys(state, meters, secondaryKeys, false)
            // An extra load of the ground parameter set runs only when the requested height is not
            // ground height.
            if (meters != WeatherHeight.Ground.meters) {
                viewModel.loadKeys(state, WeatherHeight.Ground.meters, WeatherParameterSets.ground, false)
            }
        }
    }
}
