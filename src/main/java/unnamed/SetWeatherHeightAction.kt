/*
 * Checks that a requested height is an exact WeatherHeight option the user may use, then saves it
 * via SaveHeightAction inside IoDispatch.tryRun.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.WeatherHeight

class SetWeatherHeightAction(
    private val height: Int,
    private val viewModel: WeatherViewModel,
) {
    suspend fun run() {
        val option = WeatherHeight.fromPreference(height)
        val resolvedHeight = option.meters
        // Returns silently if the option's meters differ from the requested value, or if the
        // option requires membership and the user is not a member.
        if (resolvedHeight != height || option.requiresMembership && !viewModel.isMember) {
            return
        }
        val updated = IoDispatch.tryRun {
            // The block's receiver is passed as the scope that the follow-up refresh reuses.
            SaveHeightAction(viewModel, height).run(this)
        }
        // A failure message is emitted only when tryRun reports false.
        if (!updated) {
            viewModel.refreshChannel.emit("数据更新失败")
        }
    }
}
