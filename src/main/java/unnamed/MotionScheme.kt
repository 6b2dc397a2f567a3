/*
 * Holds a provider's spec and a state built from its state source, plus two shared interpolators
 * created once in the companion object.
 */
package unnamed

import android.view.animation.Interpolator

class MotionScheme(provider: IndoorManagerProvider) {
    val spec = provider.spec()
    val state = provider.stateSource().let(MotionStateFactory::create)

    companion object {
        val standardInterpolator: Interpolator =
            Interpolators.create(0f, 0f, 1f, 1f)

        val emphasizedInterpolator: Interpolator =
            Interpolators.create(.4f, 0f, .4f, 1f)
    }
}
