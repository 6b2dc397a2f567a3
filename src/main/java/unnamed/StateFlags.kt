/*
 * state(value) returns its argument unchanged, so the four constants are 0 to 3, and the
 * two-argument overload tests equality.
 */
package unnamed

abstract class StateFlags {

    companion object {
        val stateIdle = state(0)

        val stateActive = state(1)

        val stateHidden = state(2)

        val stateClosed = state(3)

        fun state(value: Int): Int {
            return value
        }

        fun state(value: Int, other: Int): Boolean {
            return value == other
        }
    }
}
