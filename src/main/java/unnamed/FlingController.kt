/*
 * Lets a nested scroll parent take up leftover fling velocity and scroll offset through a decay
 * spec, which a mutable enabled flag can switch off at runtime. When disabled, every callback
 * reports nothing consumed.
 */
package unnamed

internal class FlingController(
    private val decaySpec: DecaySpec,
    private var enabled: Boolean
) : NestedScrollConnection {
    fun setEnabled(enable: Boolean) {
        this.enabled = enable
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return if (!enabled) {
            Velocity.zero
        } else {
            val remainingVelocity = if (decaySpec.isZero()) Velocity.zero else decaySpec.awaitVelocity(available)
            // Returns the consumed part: available velocity 1000 with 200 remaining after the
            // decay reports 800 as consumed.
            available - remainingVelocity
        }
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: Int): Offset =
        if (enabled) decaySpec.distance(available) else Offset.zero
}
