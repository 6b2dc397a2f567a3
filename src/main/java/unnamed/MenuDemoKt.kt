/*
 * Builds a Compose demo screen for testing the dropdown select and action menus under different
 * settings, while a view model holds the chosen height and a log of callback messages.
 * MenuDemoScreen reads both as lifecycle-aware state and keeps every visual option in saveable
 * local state. Those options feed DropdownSelectMenu and three DemoActionMenu instances. Menu
 * callbacks go back to the model through selectHeight and recordEvent, and the updated log is
 * shown at the bottom of the scroll area. Height 0 stands for "nothing selected" throughout.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** 菜单演示页：通过开关与留白选项验证菜单组件的各项配置，并展示最近回调。 */
@Composable
fun MenuDemoScreen(model: MenuDemoViewModel) {
    // Height and events come from the model, so they survive screen rotation there; the local
    // toggles below use rememberSaveable for the same purpose.
    val selectedHeight by model.height.collectAsStateWithLifecycle()
    val events by model.events.collectAsStateWithLifecycle()
    var centered by rememberSaveable { mutableStateOf(false) }
    var showIcons by rememberSaveable { mutableStateOf(true) }
    var showCheckmark by rememberSaveable { mutableStateOf(true) }
    var longList by rememberSaveable { mutableStateOf(false) }
    var emptyMenu by rememberSaveable { mutableStateOf(false) }
    var overrideTextStyle by rememberSaveable { mutableStateOf(false) }
    var popupOffset by rememberSaveable { mutableStateOf(false) }
    var disableSelectedHeight by rememberSaveable { mutableStateOf(false) }
    var leftSpacing by rememberSaveable { mutableStateOf(0) }
    var rightSpacing by rememberSaveable { mutableStateOf(0) }
    var groupGap by rememberSaveable { mutableStateOf(0) }
    var longText by rememberSaveable { mutableStateOf(false) }
    // Both derived values go to the select menu and all three action menus, so one toggle changes
    // every menu at once.
    val menuAlignment = if (centered) MenuAlignment.Center else MenuAlignment.Start
    val menuOffset = if (popupOffset) DpOffset(16.dp, 8.dp) else DpOffset.Zero
    MaterialTheme(colorScheme = lightColorScheme(primary = Color(0xFF4D81EF))) {
        Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFFF5F6FA)) {
            Column(modifier = Modifier.systemBarsPadding()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Material 3 菜单 Demo", style = MaterialTheme.typography.titleLarge)
                    // The spacing options are stored as Int and converted with .dp here. The -8
                    // chip therefore reaches the menu as -8.dp without any change on this screen.
                    DemoActionMenu("顶部更多", menuAlignment, showIcons, menuOffset, leftSpacing.dp, rightSpacing.dp, model::recordEvent)
                }
                HorizontalDivider()
                // The weight(1f) makes this scroll column take the height left between the top bar
                // and the bottom row. That keeps the bottom row pinned to the lower screen edge
                // for the edge-position checks. Because padding comes after verticalScroll, the
                // padding scrolls along with the content.
                Column(
                    modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text("点击外部或按返回键应关闭菜单；禁用项应保持菜单打开且不产生业务回调。")
                    // Height 0 is the "none selected" marker. It matches the takeIf filter passed
                    // to the menu and the clear button's selectHeight(0).
                    Text("当前高度：" + if (selectedHeight == 0) "未选择" else "$selectedHeight 米")
                    DemoToggle("文字与图标整体居中", centered) { centered = it }
                    DemoToggle("左侧图标", showIcons) { showIcons = it }
                    DemoToggle("选中项右侧勾选", showCheckmark) { showCheckmark = it }
                    DemoToggle("长列表（30 项，验证滚动）", longList) { longList = it }
                    DemoToggle("空列表（点击不弹出）", emptyMenu) { emptyMenu = it }
                    DemoToggle("文字样式覆盖（18sp）", overrideTextStyle) { overrideTextStyle = it }
                    DemoToggle("弹窗位置偏移（横向 16dp / 纵向 8dp）", popupOffset) { popupOffset = it }
                    DemoToggle("禁用当前选中高度", disableSelectedHeight) { disableSelectedHeight = it }
                    DemoToggle("较长高度文字（验证文字布局）", longText) { longText = it }
                    DemoSpacing("左边缘追加留白", leftSpacing) { leftSpacing = it }
                    DemoSpacing("右边缘追加留白", rightSpacing) { rightSpacing = it }
                    DemoSpacing("两组之间追加留白", groupGap) { groupGap = it }
                    Text("居中或隐藏勾选时，组间留白不生效；边缘留白始终生效。负值按零处理。")
                    // With the long list on, heights run 50, 100, … 1500 (30 values). 200 stays
                    // disabled even then.
                    val heights = if (longList) (1..30).map { it * 50 } else listOf(50, 100, 150, 200)
                    // 200 米始终禁用；开启“禁用当前选中高度”时，当前选中的高度也禁用
                    val heightOptions = if (emptyMenu) emptyList() else heights.map { value ->
                        MenuOption(
                            value,
                            if (longText) "飞行高度：$value 米（演示）" else "$value 米",
                            value != 200 && (!disableSelectedHeight || value != selectedHeight),
                            if (showIcons) { { DemoLeadingIcon() } } else null
                        )
                    }
                    // The expanded state lives here, not inside the menu. The menu opens or closes
                    // only when the callback below writes this value.
                    var heightMenuExpanded by rememberSaveable { mutableStateOf(false) }
                    val menuTextStyle = if (overrideTextStyle) {
                        MenuOptionDefaults.textStyle.copy(fontSize = 18.sp)
                    } else {
                        MenuOptionDefaults.textStyle
                    }
                    // Example: if selected height is 100 and the disable toggle is on, the 100 and
                    // 200 options are disabled. The selection is still shown as 100, because
                    // selectedHeight is passed unchanged.
                    DropdownSelectMenu(
                        heightOptions,
                        selectedHeight.takeIf { it != 0 },
                        heightMenuExpanded,
                        { expanded ->
                            heightMenuExpanded = expanded
                            // Every expand change is logged, including close requests from tapping
                            // outside or pressing back. This lets the log show whether a disabled
                            // item left the menu open.
                            model.recordEvent("高度菜单：" + if (expanded) "展开" else "关闭请求")
                        },
                        model::selectHeight,
                        alignment = menuAlignment,
                        textStyle = menuTextStyle,
                        showCheck = showCheckmark,
                        offset = menuOffset,
                        leftPadding = leftSpacing.dp,
                        rightPadding = rightSpacing.dp,
                        groupSpacing = groupGap.dp,
                    ) { _, onToggle ->
                        TextButton(onClick = onToggle) { Text("选择高度") }
                    }
                    Text("200 米固定禁用；重复点击已选高度仍应回调。旋转屏幕后高度应保留。")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Selecting 0 resets both the "current height" text and the menu's
                        // selected value to none.
                        Button(onClick = { model.selectHeight(0) }) { Text("清除高度") }
                        Button(onClick = model::clearEvents) { Text("清空回调") }
                    }
                    HorizontalDivider()
                    Text("最近回调", style = MaterialTheme.typography.titleSmall)
                    if (events.isEmpty()) {
                        Text("暂无记录")
                    }
                    // Events are listed in the order the model holds them, one Text per entry.
                    for (event in events) Text(event, style = MaterialTheme.typography.bodySmall)
                }
                HorizontalDivider()
                // SpaceBetween pushes the two action menus to the far left and far right edges.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each DemoActionMenu call keeps its own expanded state, so the three menus
                    // open independently.
                    DemoActionMenu("左下角", menuAlignment, showIcons, menuOffset, leftSpacing.dp, rightSpacing.dp, model::recordEvent)
                    Text("边缘定位验证", style = MaterialTheme.typography.labelMedium)
                    DemoActionMenu("右下角", menuAlignment, showIcons, menuOffset, leftSpacing.dp, rightSpacing.dp, model::recordEvent)
                }
            }
        }
    }
}

/** 动作菜单演示：展开状态变化与菜单项点击都以文字形式回调。 */
@Composable
fun DemoActionMenu(
    title: String,
    menuAlignment: MenuAlignment,
    showIcons: Boolean,
    offset: DpOffset,
    leftSpacing: Dp,
    rightSpacing: Dp,
    onClick: (String) -> Unit
) {
    // The state is saved per call site in the composition, so each menu's open/closed state
    // survives rotation.
    var itemExpanded by rememberSaveable { mutableStateOf(false) }
    // Each option uses the string as both value and label. Only "禁用操作" is built disabled, so
    // tapping it should produce no "操作" log entry.
    val items = listOf("刷新", "分享", "禁用操作").map { item ->
        MenuOption(item, item, item != "禁用操作", if (showIcons) { { DemoLeadingIcon() } } else null)
    }
    // Expand changes and item clicks both reach onClick as text prefixed with this menu's title.
    // The caller passes recordEvent, so every callback lands in the log.
    DropdownActionMenu(
        items,
        itemExpanded,
        { expanded ->
            itemExpanded = expanded
            onClick(title + "：" + if (expanded) "展开" else "关闭请求")
        },
        { item -> onClick(title + "：操作 " + item) },
        alignment = menuAlignment,
        offset = offset,
        leftPadding = leftSpacing,
        rightPadding = rightSpacing,
    ) { _, onToggle ->
        if (title == "顶部更多") {
            // The trigger type depends on the exact title string. Only the top-bar instance gets
            // an icon button; changing that caller's title turns it into a text button.
            IconButton(onClick = onToggle) {
                Icon(Icons.Default.MoreVert, contentDescription = title)
            }
        } else {
            TextButton(onClick = onToggle) {
                Text(title)
            }
        }
    }
}

/** 带文字说明的开关行。 */
@Composable
fun DemoToggle(label: String, checked: Boolean, onChecked: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight lets the label take all space left of the switch, so long labels wrap instead
        // of pushing the switch off screen.
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onChecked)
    }
}

/** 留白选择：在预设的 dp 值之间切换。 */
@Composable
fun DemoSpacing(label: String, selectedSpacing: Int, onSelected: (Int) -> Unit) {
    Text(label, style = MaterialTheme.typography.titleSmall)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Selection uses equality with these four values. A stored value outside the list would
        // leave no chip selected.
        for (spacing in listOf(0, 8, 16, -8)) {
            FilterChip(
                selected = selectedSpacing == spacing,
                onClick = { onSelected(spacing) },
                label = { Text("${spacing}dp") }
            )
        }
    }
}

/** 菜单项左侧图标。 */
@Composable
fun DemoLeadingIcon() {
    // The icon matches the standard button icon size. A null contentDescription makes
    // accessibility services treat it as decorative.
    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(ButtonDefaults.IconSize))
}
