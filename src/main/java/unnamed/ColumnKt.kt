package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val DefaultColumnMeasurePolicy: MeasurePolicy = ColumnMeasurePolicy(Arrangement.Top, Alignment.Start)

/**
 * Returns the shared default MeasurePolicy when [verticalArrangement] is Top and
 * [horizontalAlignment] is Start, otherwise a remembered policy for the given pair.
 */
@Composable
internal fun columnMeasurePolicy(
    verticalArrangement: Arrangement.Vertical,
    horizontalAlignment: Alignment.Horizontal
): MeasurePolicy {
    // Top and Start share one policy instance, so this path takes no remember slot and returns the
    // same object on every call.
    return if (verticalArrangement == Arrangement.Top &&
        horizontalAlignment == Alignment.Start
    ) {
        DefaultColumnMeasurePolicy
    } else {
        // Keyed on both arguments, so a change in either builds a new policy.
        remember(verticalArrangement, horizontalAlignment) {
            ColumnMeasurePolicy(verticalArrangement, horizontalAlignment)
        }
    }
}

/**
 * Creates child constraints from the main and cross axis bounds; fitted ones when [isPrioritizing] is set.
 */
internal fun createColumnConstraints(
    isPrioritizing: Boolean,
    mainAxisMin: Int,
    crossAxisMin: Int,
    mainAxisMax: Int,
    crossAxisMax: Int,
): LayoutConstraints {
    // Both branches pass the cross-axis bounds before the main-axis bounds.
    return if (!isPrioritizing) {
        layoutConstraints(crossAxisMin, crossAxisMax, mainAxisMin, mainAxisMax)
    } else {
        LayoutConstraints.fitted(crossAxisMin, crossAxisMax, mainAxisMin, mainAxisMax)
    }
}
