/*
 * Draws a caller-supplied chip with a drop-down list under it in one Box. The expanded state is
 * local, and every change of it goes through one setter that also calls onExpandedChange, so the
 * caller hears of opening, dismissal and picking alike. The option whose metres equal
 * selectedMeters is drawn in the primary colour; disabled options show but cannot be clicked.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

/** One height of the height menu; a disabled one shows [iconRes] and cannot be picked. */
data class HeightOption(
    val meters: Int,
    val label: String,
    val enabled: Boolean,
    val iconRes: Int?,
)

/**
 * A chip that opens a drop-down list of heights; picking an enabled height reports its metres and
 * closes the list.
 */
@Composable
fun HeightSelectionMenu(
    heights: List<HeightOption>,
    selectedMeters: Int,
    enabled: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onHeightSelected: (Int) -> Unit,
    config: PopupProperties,
    chipContent: @Composable (Boolean, () -> Unit) -> Unit,
) {
    /**
     * Kept with remember, so it survives recomposition but starts closed again when the composable
     * re-enters the composition.
     */
    var expanded by remember { mutableStateOf(false) }
    val setExpanded: (Boolean) -> Unit = { value ->
        expanded = value
        onExpandedChange(value)
    }
    Box {
        // The chip gets the current state to draw and a toggle that does nothing while enabled is
        // false.
        chipContent(expanded) { if (enabled) setExpanded(!expanded) }
        // Also gated by enabled: turning enabled off while the list is open hides it, but expanded
        // stays true, so the list shows again when enabled returns.
        DropdownMenu(
            expanded = expanded && enabled,
            onDismissRequest = { setExpanded(false) },
            properties = config,
        ) {
            heights.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Row {
                            Text(
                                option.label,
                                color = if (option.meters == selectedMeters) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.onSurface,
                            )
                            // Only options with an icon get the 4 dp gap and the icon, which
                            // carries a fixed content description.
                            option.iconRes?.let {
                                Spacer(Modifier.width(4.dp))
                                Icon(painterResource(it), contentDescription = "需开通会员")
                            }
                        }
                    },
                    enabled = option.enabled,
                    onClick = {
                        setExpanded(false)
                        onHeightSelected(option.meters)
                    },
                )
            }
        }
    }
}
