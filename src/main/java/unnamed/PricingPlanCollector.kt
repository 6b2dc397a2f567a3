/*
 * Reacts to each emitted user profile by toggling the view model's visibility flag to match
 * whether the plan is Pro, doing nothing when the flag already matches. On a real change it purges
 * expired parameters first, then flips the flag. If that flip changes the current height and the
 * current selection passes the view model's check, it clears part of the parameters, resets
 * banner, selection and requested height, rebuilds the cards and reloads with a membership reason.
 * Cards are published after every flag change, whether or not the height moved.
 */
package unnamed

import com.welvefen.safesky.core.model.UserProfile

class PricingPlanCollector(private val weatherViewModel: WeatherViewModel) :
    ValueEmitter<UserProfile> {
    override suspend fun emit(userProfile: UserProfile) {
        val isVisible = userProfile.pricingPlan == UserProfile.PricingPlan.Pro
        // The early return also skips publishCards, so repeated emissions of the same plan have no
        // effect.
        if (weatherViewModel.isVisible == isVisible) {
            return
        }
        weatherViewModel.weatherRepository.purgeExpiredParams()
        // Read before setting the flag so the comparison below can detect whether the flag drives
        // a different height.
        val oldSize = weatherViewModel.currentHeight
        weatherViewModel.isVisible = isVisible
        if (oldSize != weatherViewModel.currentHeight && weatherViewModel.checkSelection(
                weatherViewModel.selectionState.value
            )
        ) {
            val currentState = weatherViewModel.selectionState.value
            // Keep every field except the 14th and the 18th to 20th, which are cleared
            val currentParams = currentState.curParamsData.run {
                copy(
                    component1(),
                    component2(),
                    component3(),
                    component4(),
                    component5(),
                    component6(),
                    component7(),
                    component8(),
                    component9(),
                    component10(),
                    component11(),
                    component12(),
                    component13(),
                    null,
                    component15(),
                    component16(),
                    component17(),
                    null,
                    null,
                    null
                )
            }
            // Banner, selection and requested height are reset before the new selection state is
            // assigned.
            weatherViewModel.bannerState.value = CardState()
            weatherViewModel.currentSelection = null
            weatherViewModel.requestedHeight = null
            weatherViewModel.selectionState.value = currentState.copy(
                weatherCards = weatherViewModel.buildWeatherData(
                    currentParams,
                    currentState.curSatelliteCount,
                    currentState.satelliteLoadState
                ),
                curParamsData = currentParams
            )
            // Runs only after the rebuilt state is stored, so the reload starts from the trimmed
            // parameters.
            weatherViewModel.loadWeather(ChangeReason.MembershipChanged)
        }
        weatherViewModel.publishCards()
    }
}
