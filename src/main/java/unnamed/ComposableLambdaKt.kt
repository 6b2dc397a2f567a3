package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

val sentinel = Any()

/**
 * Moves [bits] into the three-bit group of [slot], above the lowest bit.
 */
fun bitsForSlot(bits: Int, slot: Int): Int {
    // Taking slot % 10 gives ten 3-bit groups above bit 0. For example, slot 2 with bits 1 gives 1
    // shl 7 = 128, and slot 12 gives the same.
    return bits shl (slot % 10 * 3 + 1)
}

fun secondBitForSlot(slot: Int): Int = bitsForSlot(2, slot)

fun firstBitForSlot(slot: Int): Int = bitsForSlot(1, slot)

fun areCompatible(a: LambdaBase?, b: LambdaBase?): Boolean {
    // A null first argument is compatible with anything.
    if (a == null) return true
    return if (a is TrackedLambda && b is TrackedLambda) {
        // An untracked lambda always matches. A tracked one needs the same instance or the same
        // block.
        !a.tracked || a == b || a.block == b.block
    } else { false }
}

/**
 * Remembers a composable lambda for [key] and updates it with the current [block].
 */
@Composable
fun rememberComposableLambda(
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda {
    // The lambda is created once per call site. Update runs on every recomposition, so the latest
    // block is used.
    val composableLambda = remember { ComposableLambdaN(key, tracked, block) }
    composableLambda.update(block)
    return composableLambda
}

/**
 * Creates a new composable lambda for [key] wrapping [block].
 */
fun composableLambdaInstance(
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda = ComposableLambdaN(key, tracked, block)
