/*
 * Holds a measure lambda for a layout node. createState builds a MeasureModifierNode from it, and
 * setState pushes the current lambda into an existing node. Equality and hash both follow the
 * lambda alone.
 */
package unnamed

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

private class MeasureModifierElement(
    val measure: MeasureScope.(Measurable, Constraints) -> MeasureResult
) : ShapeHolder() {
    override fun createState(): MeasureModifierNode {
        return MeasureModifierNode(measure)
    }

    override fun setState(state: MeasureModifierNode) {
        state.measure = measure
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifierElement = other as? MeasureModifierElement ?: return false
        // This compares references, so a new lambda instance compares unequal even if its body is
        // identical.
        return measure === otherModifierElement.measure
    }

    override fun hashCode(): Int {
        return measure.hashCode()
    }
}
