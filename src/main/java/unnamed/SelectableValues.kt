/*
 * Holds thirteen Long values and picks one per channel (alpha, beta, gamma, delta) from a selected
 * flag and a pressed flag. Each select method returns the plain value when selected and not
 * pressed, the On value when selected and pressed, and an Off value when unselected. equals and
 * hashCode pass every field through ss0.
 */
package unnamed

class SelectableValues(val alpha: Long,
                       val beta: Long,
                       val gamma: Long,
                       val delta: Long,
                       val alphaOff: Long,
                       val betaOff: Long,
                       val gammaOff: Long,
                       val deltaOff: Long,
                       val alphaOn: Long,
                       val alphaAlt: Long,
                       val betaOn: Long,
                       val gammaOn: Long,
                       val deltaOn: Long) {
    /**
     * Only alpha reacts to pressed while unselected: (false, true) gives alphaAlt, (false, false)
     * gives alphaOff, (true, false) gives alpha and (true, true) gives alphaOn.
     */
    fun selectAlpha(selected: Boolean, pressed: Boolean): Long = when {
        !selected -> if (pressed) alphaAlt else alphaOff
        !pressed -> alpha
        else -> alphaOn
    }

    fun selectBeta(selected: Boolean, pressed: Boolean): Long = when {
        // When unselected, pressed is ignored here, so (false, true) and (false, false) both give
        // betaOff; gamma and delta follow the same pattern.
        !selected -> betaOff
        !pressed -> beta
        else -> betaOn
    }

    fun selectGamma(selected: Boolean, pressed: Boolean): Long = when {
        !selected -> gammaOff
        !pressed -> gamma
        else -> gammaOn
    }

    fun selectDelta(selected: Boolean, pressed: Boolean): Long = when {
        !selected -> deltaOff
        !pressed -> delta
        else -> deltaOn
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectableValues) return false
        // Fields are compared in declaration order through ss0.m, and the first mismatch returns
        // false.
        if (!ss0.m(alpha, other.alpha)) return false
        if (!ss0.m(beta, other.beta)) return false
        if (!ss0.m(gamma, other.gamma)) return false
        if (!ss0.m(delta, other.delta)) return false
        if (!ss0.m(alphaOff, other.alphaOff)) return false
        if (!ss0.m(betaOff, other.betaOff)) return false
        if (!ss0.m(gammaOff, other.gammaOff)) return false
        if (!ss0.m(deltaOff, other.deltaOff)) return false
        if (!ss0.m(alphaOn, other.alphaOn)) return false
        if (!ss0.m(alphaAlt, other.alphaAlt)) return false
        if (!ss0.m(betaOn, other.betaOn)) return false
        if (!ss0.m(gammaOn, other.gammaOn)) return false
        if (!ss0.m(deltaOn, other.deltaOn)) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from alpha's ss0.s result with no seed and folds in the other twelve fields in
        // the same order equals checks them; Int multiplication by 31 wraps silently on overflow.
        var result = ss0.s(alpha)
        result = 31 * result + ss0.s(beta)
        result = 31 * result + ss0.s(gamma)
        result = 31 * result + ss0.s(delta)
        result = 31 * result + ss0.s(alphaOff)
        result = 31 * result + ss0.s(betaOff)
        result = 31 * result + ss0.s(gammaOff)
        result = 31 * result + ss0.s(deltaOff)
        result = 31 * result + ss0.s(alphaOn)
        result = 31 * result + ss0.s(alphaAlt)
        result = 31 * result + ss0.s(betaOn)
        result = 31 * result + ss0.s(gammaOn)
        result = 31 * result + ss0.s(deltaOn)
        return result
    }

}
