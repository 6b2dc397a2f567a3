package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/** 菜单项内容的水平排布：靠起始边，或文字与图标整体居中。 */
enum class MenuAlignment { Start, Center }

/** 一个菜单项：[value] 为回调值，[label] 为显示文字；禁用项可见但不可点。 */
class MenuOption<T>(
    val value: T,
    val label: String,
    val enabled: Boolean = true,
    val leadingIcon: (@Composable () -> Unit)? = null,
)

object MenuOptionDefaults {
    val textStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodyLarge
}

/**
 * 选择菜单：[anchor] 收到展开状态与切换回调；点击菜单项先请求关闭，再回调所选值。
 * 展开与否由调用方决定（[onExpandedChange] 只是请求）；空列表不会展开。
 */
@Composable
fun <T> DropdownSelectMenu(
    options: List<MenuOption<T>>,
    selected: T?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    alignment: MenuAlignment = MenuAlignment.Start,
    textStyle: TextStyle = MenuOptionDefaults.textStyle,
    showCheck: Boolean = true,
    offset: DpOffset = DpOffset.Zero,
    leftPadding: Dp = 0.dp,
    rightPadding: Dp = 0.dp,
    groupSpacing: Dp = 0.dp,
    anchor: @Composable (expanded: Boolean, onToggle: () -> Unit) -> Unit,
) {
    MenuContent(
        options, expanded, onExpandedChange, onSelect, modifier, alignment, textStyle, true, selected, showCheck,
        offset, leftPadding, rightPadding, groupSpacing, anchor
    )
}

/** 动作菜单：与选择菜单相同，但没有选中状态与勾选标记。 */
@Composable
fun <T> DropdownActionMenu(
    options: List<MenuOption<T>>,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onClick: (T) -> Unit,
    modifier: Modifier = Modifier,
    alignment: MenuAlignment = MenuAlignment.Start,
    textStyle: TextStyle = MenuOptionDefaults.textStyle,
    offset: DpOffset = DpOffset.Zero,
    leftPadding: Dp = 0.dp,
    rightPadding: Dp = 0.dp,
    anchor: @Composable (expanded: Boolean, onToggle: () -> Unit) -> Unit,
) {
    MenuContent(
        options, expanded, onExpandedChange, onClick, modifier, alignment, textStyle, false, null, false,
        offset, leftPadding, rightPadding, 0.dp, anchor
    )
}

@Composable
private fun <T> MenuContent(
    options: List<MenuOption<T>>,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onItemClick: (T) -> Unit,
    modifier: Modifier,
    alignment: MenuAlignment,
    textStyle: TextStyle,
    selectable: Boolean,
    selected: T?,
    showCheck: Boolean,
    offset: DpOffset,
    leftPadding: Dp,
    rightPadding: Dp,
    groupSpacing: Dp,
    anchor: @Composable (expanded: Boolean, onToggle: () -> Unit) -> Unit,
) {
    // While open the live selection is shown; once closed, the last one committed while open stays,
    // so the mark does not jump during the closing animation.
    val committed = remember { mutableStateOf(selected) }
    SideEffect { if (expanded) committed.value = selected }
    val shownSelection = if (expanded) selected else committed.value
    // Edge spacing is added to the default item padding; negative values count as zero.
    val base = MenuDefaults.DropdownMenuItemContentPadding
    val direction = LocalLayoutDirection.current
    val contentPadding = PaddingValues(
        start = base.calculateStartPadding(direction) + leftPadding.coerceAtLeast(0.dp),
        top = base.calculateTopPadding(),
        end = base.calculateEndPadding(direction) + rightPadding.coerceAtLeast(0.dp),
        bottom = base.calculateBottomPadding(),
    )
    // The gap before the check mark applies only to Start alignment.
    val markGap = if (alignment == MenuAlignment.Start) groupSpacing.coerceAtLeast(0.dp) else 0.dp
    val arrangement = when (alignment) {
        MenuAlignment.Start -> Arrangement.spacedBy(12.dp)
        MenuAlignment.Center -> Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)
    }
    Box(modifier) {
        // Toggling never opens an empty menu.
        anchor(expanded) { onExpandedChange(!expanded && options.isNotEmpty()) }
        DropdownMenu(
            expanded = expanded && options.isNotEmpty(),
            onDismissRequest = { onExpandedChange(false) },
            offset = offset,
        ) {
            for (option in options) {
                DropdownMenuItem(
                    text = {
                        Row(horizontalArrangement = arrangement, verticalAlignment = Alignment.CenterVertically) {
                            option.leadingIcon?.invoke()
                            Text(option.label, style = textStyle)
                            if (selectable && showCheck) {
                                // Every row reserves the mark's width, selected or not.
                                Box(Modifier.padding(start = markGap).size(24.dp)) {
                                    if (option.value == shownSelection) {
                                        Icon(Icons.Filled.Check, contentDescription = null)
                                    }
                                }
                            }
                        }
                    },
                    onClick = {
                        // The menu is asked to close before the value is reported.
                        onExpandedChange(false)
                        onItemClick(option.value)
                    },
                    enabled = option.enabled,
                    contentPadding = contentPadding,
                )
            }
        }
    }
}
