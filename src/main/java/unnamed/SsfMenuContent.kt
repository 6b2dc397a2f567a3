/*
 * Builds a dropdown menu in a declarative UI composer. A caller-supplied top bar receives the open
 * flag and a toggle callback, and a popup lists the menu items as plain rows or, in radio mode, as
 * selectable rows with an optional trailing selection mark. Each composable records per-parameter
 * change flags, skips its body when nothing relevant changed, and caches callbacks and state
 * through rememberedValue/updateRememberedValue. Data flows from SsfMenuContent to MenuDropdown to
 * MenuItemsColumn, and then to MenuItemText, MenuItemIcon and SelectionIndicator, through
 * remembered lambdas that capture the outer arguments. The selection shown in the popup is held in
 * remembered state and is synced from selectedValue only while the menu is visible.
 */
package unnamed

import kotlin.ranges.coerceAtLeast

/**
 * Re-entry point called by the restart scope that SsfMenuContent registers. It sets bit 0 of the
 * first flag word so the next pass is forced to run, and passes each flag word through
 * ChangedFlags.update before forwarding. The argument order differs on the other side:
 * SsfMenuContent takes the composer before the flag words.
 */
fun SsfMenuContentRestart(
    menuItems: List<MenuItem>,
    menuVisibility: Boolean,
    onVisibilityChanged: (Boolean) -> Unit,
    onMenuItemClicked: (Any?) -> Unit,
    modifier: Graph,
    alignment: MenuAlignment,
    textStyle: TextAppearance,
    menuContainerColor: Long,
    minWidth: Float,
    maxWidth: Float,
    horizontalOffset: Float,
    menuBorderColor: Long,
    menuElevation: Float,
    menuShadowColor: Long,
    shape: MenuShape,
    textColor: Long,
    selectedTextColor: Long,
    iconTint: Long,
    selectedIconRes: Int?,
    iconSize: Float,
    availableRadioBtn: Boolean,
    selectedValue: Any?,
    isDraggable: Boolean,
    padding: PopupConfig?,
    topBar: Function4<Boolean, Function0<Unit>, UiComposer, Int, Unit>,
    changed: Int,
    changed1: Int,
    changed2: Int,
    defaults: Int,
    composer: UiComposer,
    force: Int,
): Unit {
    SsfMenuContent(
        menuItems, menuVisibility, onVisibilityChanged, onMenuItemClicked, modifier, alignment, textStyle,
        menuContainerColor, minWidth, maxWidth, horizontalOffset, menuBorderColor, menuElevation, menuShadowColor,
        shape, textColor, selectedTextColor, iconTint, selectedIconRes, iconSize, availableRadioBtn, selectedValue,
        isDraggable, padding, topBar, composer, ChangedFlags.update(changed or 1), ChangedFlags.update(changed1),
        ChangedFlags.update(changed2), defaults
    )
}

/**
 * Main menu composable. Change information for its parameters arrives packed into three flag
 * words, about ten parameters each in three-bit slots, plus a defaults word. From these the body
 * decides whether to run or skip, and on exit it registers SsfMenuContentRestart so the scope can
 * run again with the same arguments.
 */
fun SsfMenuContent(
    menuItems: List<MenuItem>,
    menuVisibility: Boolean,
    onVisibilityChanged: (Boolean) -> Unit,
    onMenuItemClicked: (Any?) -> Unit,
    modifier: Graph,
    alignment: MenuAlignment,
    textStyle: TextAppearance,
    menuContainerColor: Long,
    minWidth: Float,
    maxWidth: Float,
    horizontalOffset: Float,
    menuBorderColor: Long,
    menuElevation: Float,
    menuShadowColor: Long,
    shape: MenuShape,
    textColor: Long,
    selectedTextColor: Long,
    iconTint: Long,
    selectedIconRes: Int?,
    iconSize: Float,
    availableRadioBtn: Boolean,
    selectedValue: Any?,
    isDraggable: Boolean,
    padding: PopupConfig?,
    topBar: Function4<Boolean, Function0<Unit>, UiComposer, Int, Unit>,
    composer: UiComposer,
    changed: Int,
    changed1: Int,
    changed2: Int,
    defaults: Int,
) {
    // The dirty words start as the caller's flags. A slot is filled here only where the caller
    // left it at zero, meaning the caller did not know whether that argument changed.
    var dirty = changed
    var dirty1 = changed1
    var dirty2 = changed2
    val groupComposer = composer.startRestartGroup(841381425)
    // Every check below follows one pattern: within a slot, the lower bit marks the argument as
    // unchanged and the next bit marks it as changed. For example, menuItems uses mask 6, so an
    // unknown slot becomes 4 when the list instance differs from the last pass and 2 when it is
    // the same. menuVisibility, one slot up, gets 32 or 16.
    if ((changed and 6) == 0) {
        dirty = (if (groupComposer.changedInstance(menuItems)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (groupComposer.changed(menuVisibility)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (groupComposer.changedInstance(onVisibilityChanged)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (groupComposer.changedInstance(onMenuItemClicked)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (groupComposer.changed(modifier)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        // The alignment is compared by its ordinal rather than as an object.
        dirty = dirty or (if (groupComposer.changed(alignment.ordinal)) 131072 else 65536)
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (groupComposer.changed(textStyle)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (groupComposer.changed(menuContainerColor)) 8388608 else 4194304)
    }
    if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if (groupComposer.changed(minWidth)) 67108864 else 33554432)
    }
    if ((changed and 0x30000000) == 0) {
        dirty = dirty or (if (groupComposer.changed(maxWidth)) 536870912 else 268435456)
    }
    // The second word covers horizontalOffset through iconSize, starting again at the lowest slot.
    if ((changed1 and 6) == 0) {
        dirty1 = changed1 or (if (groupComposer.changed(horizontalOffset)) 4 else 2)
    }
    if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(menuBorderColor)) 32 else 16)
    }
    if ((changed1 and 0x180) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(menuElevation)) 256 else 128)
    }
    if ((changed1 and 0xc00) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(menuShadowColor)) 2048 else 1024)
    }
    if ((changed1 and 0x6000) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(shape)) 16384 else 8192)
    }
    if ((changed1 and 0x30000) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(textColor)) 131072 else 65536)
    }
    if ((changed1 and 0x180000) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(selectedTextColor)) 1048576 else 524288)
    }
    if ((changed1 and 0xc00000) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(iconTint)) 8388608 else 4194304)
    }
    if ((changed1 and 0x6000000) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(selectedIconRes)) 67108864 else 33554432)
    }
    if ((changed1 and 0x30000000) == 0) {
        dirty1 = dirty1 or (if (groupComposer.changed(iconSize)) 536870912 else 268435456)
    }
    // The third word covers availableRadioBtn through topBar.
    if ((changed2 and 6) == 0) {
        dirty2 = changed2 or (if (groupComposer.changed(availableRadioBtn)) 4 else 2)
    }
    // Bit 0x40 in the caller's selectedValue slot chooses changedInstance over changed for this
    // argument. The same bit is checked again when deciding whether to rebuild the sync effect.
    if ((changed2 and 0x30) == 0) {
        val selectionChanged = if ((changed2 and 0x40) == 0) {
            groupComposer.changed(selectedValue)
        } else {
            groupComposer.changedInstance(selectedValue)
        }
        dirty2 = dirty2 or (if (selectionChanged) 32 else 16)
    }
    if ((changed2 and 0x180) == 0) {
        dirty2 = dirty2 or (if (groupComposer.changed(isDraggable)) 256 else 128)
    }
    // The popup configuration is the only parameter with a default value
    val paddingDefault = defaults and 0x800000
    // When the caller relies on the default, both bits of the slot are set. The passed padding is
    // then never compared, and the default built inside the body is used instead.
    if (paddingDefault != 0) {
        dirty2 = dirty2 or 0xc00
    } else if ((changed2 and 0xc00) == 0) {
        dirty2 = dirty2 or (if (groupComposer.changed(padding)) 2048 else 1024)
    }
    if ((changed2 and 0x6000) == 0) {
        dirty2 = dirty2 or (if (groupComposer.changedInstance(topBar)) 16384 else 8192)
    }
    // Holds the popup configuration that the restart lambda receives: the resolved one when the
    // body runs, the raw argument when the body is skipped. The condition below compares the
    // masked flag words against fixed patterns. Any difference, or bit 0 as set by
    // SsfMenuContentRestart, lets the body run; otherwise skipToGroupEnd keeps the previous
    // output.
    val usedPadding: PopupConfig?
    if (groupComposer.shouldExecute(
            (dirty and 0x12492493) != 306783378 || (dirty1 and 0x12492493) != 306783378 || (dirty2 and 0x2493) != 9362,
            dirty and 1
        )
    ) {
        // The default popup configuration is rebuilt on every run in which the defaults bit is
        // set.
        val popupConfig = if (paddingDefault != 0) PopupConfig(true, false, false, false, false, 30, null) else padding
        // Trace start and end calls bracket the body only while a trace is recording. The string
        // is only a trace label.
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(
                841381425, dirty, dirty1,
                "com.example.app.core.common.menu.SsfMenuContent (SsfMenuContent.kt:94)"
            )
        }
        // The remembered selection state is created once for this group position, holding the
        // first selectedValue seen. Later passes reuse it even if selectedValue changes.
        var selectionState = groupComposer.rememberedValue()
        val composerCompanion = UiComposer.Companion
        if (selectionState === composerCompanion.empty()) {
            selectionState = StateFactory.mutableStateOf(selectedValue, null, 2, null)
            groupComposer.updateRememberedValue(selectionState)
        }
        val currentSelectedItem = selectionState as MutableValue
        // While the menu is open, the incoming selectedValue is shown directly; while it is
        // closed, the remembered value is shown. Example: the menu is open with A and the user
        // taps B. selectMenuItem hides the menu first, so on the next pass visibility is false and
        // the popup still marks A, because the side effect writes only while visible. When the
        // menu reopens, B is shown and written into the state.
        val shownSelection = if (menuVisibility) selectedValue else readState(currentSelectedItem)
        val visibilityDirty = dirty and 0x70
        // The sync lambda is rebuilt when visibility or selectedValue reads as changed, so it
        // never runs with stale captured values. Otherwise the cached lambda from the last pass is
        // reused.
        val syncChanged = (visibilityDirty == 32) or
            ((dirty2 and 0x70) == 32 || ((dirty2 and 0x40) != 0 && groupComposer.changedInstance(selectedValue)))
        var syncEffect = groupComposer.rememberedValue()
        if (syncChanged || syncEffect === composerCompanion.empty()) {
            syncEffect = { commitStateIfChanged(menuVisibility, selectedValue, currentSelectedItem) }
            groupComposer.updateRememberedValue(syncEffect)
        }
        // The side effect is registered on each run of this body and invokes commitStateIfChanged
        // with the captured values.
        Effects.sideEffect(syncEffect as () -> Unit, groupComposer, 0)
        // The original text color is saved before the copy below replaces it with ColorValue's
        // base color. styleTextColor is then passed into the item color schemes, so label color
        // comes from those schemes rather than from the style.
        val styleTextColor = textStyle.color()
        val itemTextStyle = TextAppearance.copy(
            textStyle, ColorValue.Companion.baseColor(), 0L, null, null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null
        )
        val menuDefaults = MenuStyleDefaults
        val itemPadding = menuDefaults.itemPadding()
        val direction = groupComposer.consume(CompositionLocals.layoutDirection()) as ReadingDirection
        // Extra horizontal padding: minWidth is added to the default start padding and maxWidth to
        // the default end padding, each first clamped to at least 0, with start and end resolved
        // for the current layout direction. Example: a default start of 12 with minWidth 8 gives
        // 20, while a minWidth of -5 adds 0 and leaves 12.
        val startPadding = DpValue.of(
            itemPadding.start(direction) +
                DpValue.box(minWidth).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()
        )
        val endPadding = DpValue.of(
            itemPadding.end(direction) +
                DpValue.box(maxWidth).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()
        )
        val topPadding = itemPadding.top()
        val bottomPadding = itemPadding.bottom()
        val contentPadding = InsetValues.Fixed(startPadding, topPadding, endPadding, bottomPadding, null)
        // Only Start alignment carries horizontalOffset, clamped to at least 0, into the selection
        // indicator's start padding. Center uses 0.
        val offsetX = if (alignment == MenuAlignment.Start) {
            DpValue.box(horizontalOffset).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()
        } else {
            DpValue.of(0.0f)
        }
        // Center keeps the default item spacing but centers the row contents horizontally. Start
        // uses the default arrangement unchanged.
        val arrangement: Arrangements.Horizontal = when (alignment) {
            MenuAlignment.Start -> menuDefaults.itemArrangement()
            MenuAlignment.Center -> Arrangements.spaced(
                menuDefaults.itemArrangement().spacing(),
                AlignmentRules.Companion.centerHorizontally()
            )
            else -> {
                WhenBranches.noMatch()
                return
            }
        }
        // Emits a box layout node wrapping the top bar and the dropdown. On first insertion the
        // node is created; on later passes the existing node is reused. Then the policy, locals,
        // key hash, init hook and the caller's modifier are applied in that order, and endNode
        // closes the node further down.
        val boxPolicy = BoxPolicies.of(AlignmentRules.Companion.boxAlignment(), false)
        val keyHash = ComposeKeys.compositeKeyHash(groupComposer, 0).hashCode()
        val localMap = groupComposer.currentLocalMap()
        val boxModifier = ModifierMaterializer.materialize(groupComposer, modifier)
        val nodeCompanion = UiNode.Companion
        val nodeFactory = nodeCompanion.nodeFactory()
        // Node emission needs an applier; without one, invalidApplier is called before any node
        // work.
        if (groupComposer.applier() == null) {
            ComposeKeys.invalidApplier()
        }
        groupComposer.startReusableNode()
        if (groupComposer.isInserting()) {
            groupComposer.createNode(nodeFactory)
        } else {
            groupComposer.useNode()
        }
        val updater = NodeUpdater.of(groupComposer)
        NodeUpdater.set(updater, boxPolicy, nodeCompanion.setPolicy())
        NodeUpdater.set(updater, localMap, nodeCompanion.setLocals())
        NodeUpdater.set(updater, keyHash, nodeCompanion.setKeyHash())
        NodeUpdater.reconcile(updater, nodeCompanion.initHook())
        NodeUpdater.set(updater, boxModifier, nodeCompanion.setModifier())
        val boxScope = BoxScopeImpl
        // The toggle lambda is rebuilt when onVisibilityChanged, menuVisibility or the menuItems
        // instance changed, because updateMenuVisibility reads all three.
        val toggleChanged = ((dirty and 0x380) == 256) or (visibilityDirty == 32) or
            groupComposer.changedInstance(menuItems)
        var toggleMenu = groupComposer.rememberedValue()
        if (toggleChanged || toggleMenu === composerCompanion.empty()) {
            toggleMenu = { updateMenuVisibility(onVisibilityChanged, menuVisibility, menuItems) }
            groupComposer.updateRememberedValue(toggleMenu)
        }
        // The top bar's flags are rebuilt from this group's dirty words. Shifting dirty right by 3
        // and masking with 0xe moves the menuVisibility slot (0x70) into the top bar's
        // first-argument slot. Shifting dirty2 right by 6 moves topBar's own slot (0xE000) into
        // 0x380. The toggle slot stays zero, so the top bar checks it itself.
        topBar.invoke(
            menuVisibility,
            toggleMenu as () -> Unit,
            groupComposer,
            ((dirty shr 3) and 0xe) or ((dirty2 shr 6) and 0x380)
        )
        // The dropdown is composed inside MenuTheme.provide with the default theme shapes. The
        // remembered lambda captures every styling value computed above and forwards them to
        // MenuDropdown.
        val themeShapes = ThemeShapes.Companion.defaults()
        val menuPadding = popupConfig
        val selection = shownSelection
        val dropdownContent: Function2<UiComposer, Int, Unit> = { innerComposer, innerChanged ->
            MenuDropdown(
                menuVisibility, menuItems, onVisibilityChanged, menuContainerColor, menuPadding, shape,
                menuShadowColor, onMenuItemClicked, availableRadioBtn, selection, isDraggable, styleTextColor,
                menuBorderColor, selectedTextColor, textColor, iconTint, arrangement, contentPadding, itemTextStyle,
                menuElevation, offsetX, iconSize, selectedIconRes, innerComposer, innerChanged
            )
        }
        usedPadding = menuPadding
        MenuTheme.provide(
            null, themeShapes, null, null,
            ComposableLambdas.remember(152763032, true, dropdownContent, groupComposer, 54),
            groupComposer, 24576, 13
        )
        groupComposer.endNode()
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd()
        }
    } else {
        // On a skipped pass the previous output stays in place, and the restart lambda keeps the
        // raw padding argument.
        groupComposer.skipToGroupEnd()
        usedPadding = padding
    }
    // When a restart scope is returned, its lambda calls again with the original flag words and
    // defaults rather than the dirty ones, so all change checks are repeated on restart.
    val restartScope = groupComposer.endRestartGroup()
    if (restartScope != null) {
        val restartPadding = usedPadding
        restartScope.updateScope { nextComposer, nextChanged ->
            SsfMenuContentRestart(
                menuItems, menuVisibility, onVisibilityChanged, onMenuItemClicked, modifier, alignment, textStyle,
                menuContainerColor, minWidth, maxWidth, horizontalOffset, menuBorderColor, menuElevation,
                menuShadowColor, shape, textColor, selectedTextColor, iconTint, selectedIconRes, iconSize,
                availableRadioBtn, selectedValue, isDraggable, restartPadding, topBar, changed, changed1, changed2,
                defaults, nextComposer, nextChanged
            )
        }
    }
}

/**
 * Reads and writes of the remembered selection state go through these two helpers.
 */
fun readState(state: MutableValue): Any? {
    return state.value
}

fun writeState(state: MutableValue, value: Any?) {
    state.value = value
}

/**
 * Copies selectedValue into the remembered state only while the menu is visible. When the menu is
 * hidden, the state keeps the last value written, and SsfMenuContent shows that value as the
 * selection.
 */
fun commitStateIfChanged(menuVisibility: Boolean, selectedValue: Any?, state: MutableValue): Unit {
    if (menuVisibility) {
        writeState(state, selectedValue)
    }
}

/**
 * Builds the toggle request sent to the caller: a visible menu asks to close, and a hidden menu
 * asks to open only if there are items. Examples: hidden with three items sends true, hidden with
 * an empty list sends false, and visible sends false regardless of the items.
 */
fun updateMenuVisibility(onVisibilityChanged: (Boolean) -> Unit, menuVisibility: Boolean, menuItems: List<MenuItem>): Unit {
    onVisibilityChanged.invoke(!menuVisibility && !menuItems.isEmpty())
}

/**
 * Popup layer. It opens the dropdown only when the menu is visible and has items, wires dismissal
 * to onVisibilityChanged(false), and passes MenuPopups.dropdown a remembered lambda that renders
 * the rows, together with the container color, popup configuration, shape and shadow color.
 */
fun MenuDropdown(
    menuVisibility: Boolean,
    menuItems: List<MenuItem>,
    onVisibilityChanged: (Boolean) -> Unit,
    menuContainerColor: Long,
    padding: PopupConfig?,
    shape: MenuShape,
    menuShadowColor: Long,
    onMenuItemClicked: (Any?) -> Unit,
    availableRadioBtn: Boolean,
    selection: Any?,
    isDraggable: Boolean,
    styleTextColor: Long,
    menuBorderColor: Long,
    selectedTextColor: Long,
    textColor: Long,
    iconTint: Long,
    arrangement: Arrangements.Horizontal,
    contentPadding: InsetValues.Fixed,
    textStyle: TextAppearance,
    menuElevation: Float,
    indicatorOffset: Float,
    iconSize: Float,
    selectedIconRes: Int?,
    composer: UiComposer,
    changed: Int,
): Unit {
    // The body runs unless the low flag bits equal 2, which marks the group as eligible to skip;
    // bit 0 forces it to run.
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(
                152763032, changed, -1,
                "com.example.app.core.common.menu.SsfMenuContent.<anonymous>.<anonymous> (SsfMenuContent.kt:134)"
            )
        }
        // An empty item list keeps the popup closed even when menuVisibility is true.
        val expanded = menuVisibility && !menuItems.isEmpty()
        // onDismiss is rebuilt only when onVisibilityChanged differs, so the popup receives the
        // same callback across passes otherwise.
        val dismissChanged = composer.changed(onVisibilityChanged)
        var onDismiss = composer.rememberedValue()
        if (dismissChanged || onDismiss === UiComposer.Companion.empty()) {
            onDismiss = { dismissMenu(onVisibilityChanged) }
            composer.updateRememberedValue(onDismiss)
        }
        val itemsContent: Function3<ColumnContentScope, UiComposer, Int, Unit> = { scope, itemsComposer, itemsChanged ->
            MenuItemsColumn(
                menuItems, onVisibilityChanged, onMenuItemClicked, availableRadioBtn, selection, isDraggable,
                styleTextColor, menuShadowColor, menuBorderColor, selectedTextColor, textColor, iconTint, arrangement,
                contentPadding, textStyle, menuElevation, indicatorOffset, iconSize, selectedIconRes, scope,
                itemsComposer, itemsChanged
            )
        }
        MenuPopups.dropdown(
            expanded, onDismiss as () -> Unit, null, menuContainerColor, null, padding, shape, menuShadowColor,
            DpValue.of(0.0f), 0.0f, null,
            ComposableLambdas.remember(-1392847491, true, itemsContent, composer, 54),
            composer, 100663296, 48, 1556
        )
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * Dismissal always reports false; it never toggles.
 */
fun dismissMenu(onVisibilityChanged: (Boolean) -> Unit): Unit {
    onVisibilityChanged.invoke(false)
}

/**
 * Row list inside the popup. For each item it builds a click handler, a label block, an optional
 * leading icon and, in radio mode, an optional trailing mark, then emits either a selectable row
 * or a plain row.
 */
fun MenuItemsColumn(
    menuItems: List<MenuItem>,
    onVisibilityChanged: (Boolean) -> Unit,
    onMenuItemClicked: (Any?) -> Unit,
    availableRadioBtn: Boolean,
    selection: Any?,
    isDraggable: Boolean,
    styleTextColor: Long,
    menuShadowColor: Long,
    menuBorderColor: Long,
    selectedTextColor: Long,
    textColor: Long,
    iconTint: Long,
    arrangement: Arrangements.Horizontal,
    contentPadding: InsetValues.Fixed,
    textStyle: TextAppearance,
    menuElevation: Float,
    indicatorOffset: Float,
    iconSize: Float,
    selectedIconRes: Int?,
    scope: ColumnContentScope,
    composer: UiComposer,
    changed: Int,
): Unit {
    if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(
                -1392847491, changed, -1,
                "com.example.app.core.common.menu.SsfMenuContent.<anonymous>.<anonymous>.<anonymous> (SsfMenuContent.kt:143)"
            )
        }
        menuItems.forEachIndexed { index, menuItem ->
            composer.startMovableGroup(1279239542, menuItem.value)
            val menuDefaults = MenuStyleDefaults
            val size = menuItems.size
            val defaultsFlags = MenuStyleDefaults.stableFlags
            // Placement depends on the index and the list size, so the first, middle and last rows
            // can be styled differently.
            val placement = menuDefaults.itemPlacement(index, size, composer, defaultsFlags shl 6)
            // The click lambda is rebuilt if either callback or the item instance changed.
            val clickChanged = composer.changed(onVisibilityChanged) or composer.changed(onMenuItemClicked) or
                composer.changedInstance(menuItem)
            var onClick = composer.rememberedValue()
            if (clickChanged || onClick === UiComposer.Companion.empty()) {
                onClick = { selectMenuItem(onVisibilityChanged, onMenuItemClicked, menuItem) }
                composer.updateRememberedValue(onClick)
            }
            val clickAction = onClick as () -> Unit
            val textContent: Function2<UiComposer, Int, Unit> = { textComposer, textChanged ->
                MenuItemText(menuItem, textStyle, textComposer, textChanged)
            }
            val textBlock = ComposableLambdas.remember(-1643796358, true, textContent, composer, 54)
            // Leading icon precedence: the item's own leadingIcon lambda first, otherwise a
            // MenuItemIcon built from iconRes, otherwise none. Each branch sits in a replace
            // group, so switching branches between passes replaces the previous content instead of
            // reusing it.
            var leadingIcon: Function2<UiComposer, Int, Unit>? = menuItem.leadingIcon
            var trailingIcon: ComposableBlock? = null
            if (leadingIcon == null) {
                composer.startReplaceGroup(1002117188)
                val iconRes = menuItem.iconRes
                if (iconRes == null) {
                    composer.startReplaceGroup(1002117187)
                    composer.endReplaceGroup()
                    leadingIcon = null
                } else {
                    composer.startReplaceGroup(1002117188)
                    val resId: Int = iconRes
                    val iconContent: Function2<UiComposer, Int, Unit> = { iconComposer, iconChanged ->
                        MenuItemIcon(resId, iconSize, iconComposer, iconChanged)
                    }
                    leadingIcon = ComposableLambdas.remember(-1525020453, true, iconContent, composer, 54)
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1279251079)
                composer.endReplaceGroup()
            }
            // Radio mode: a row is selected when its value equals the shown selection. The
            // trailing mark is built only when isDraggable is true; when it is false, selectable
            // rows still carry their selected state but show no trailing icon.
            if (availableRadioBtn) {
                composer.startReplaceGroup(1002642328)
                val isSelected = menuItem.value == selection
                if (isDraggable) {
                    composer.startReplaceGroup(1003131384)
                    val indicatorContent: Function2<UiComposer, Int, Unit> = { indicatorComposer, indicatorChanged ->
                        SelectionIndicator(
                            indicatorOffset, iconSize, isSelected, selectedIconRes, indicatorComposer, indicatorChanged
                        )
                    }
                    trailingIcon = ComposableLambdas.remember(-913059682, true, indicatorContent, composer, 54)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1004642696)
                    composer.endReplaceGroup()
                }
                // Selectable row colors come from MenuStyleDefaults.selectableColors, which
                // receives styleTextColor, menuShadowColor, menuBorderColor, selectedTextColor,
                // textColor and iconTint. The item's enabled flag is passed through unchanged.
                MenuItems.selectable(
                    isSelected, clickAction, textBlock, placement, null, leadingIcon, null, trailingIcon, null,
                    menuItem.enabled,
                    menuDefaults.selectableColors(
                        styleTextColor, menuShadowColor, menuBorderColor, 0L, 0L, menuShadowColor, 0L, 0L,
                        selectedTextColor, textColor, menuBorderColor, iconTint, composer, 0, defaultsFlags shl 6, 216
                    ),
                    arrangement, contentPadding, null, composer, 384, 0, 8528
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1005714335)
                // Plain row without any selection state. Its colors start from the default item
                // colors, and the copy places menuShadowColor in two of the color entries.
                MenuItems.plain(
                    clickAction, textBlock, placement.modifier(), null, leadingIcon, null, null, menuItem.enabled,
                    ItemColors.copy(
                        menuDefaults.itemColors(
                            styleTextColor, menuBorderColor, 0L, 0L, 0L, 0L, composer, defaultsFlags shl 18, 60
                        ),
                        0L, menuShadowColor, 0L, 0L, 0L, menuShadowColor, 0L, 0L, 221, null
                    ),
                    arrangement, contentPadding, null, composer, 48, 0, 2152
                )
                composer.endReplaceGroup()
            }
            composer.endMovableGroup()
        }
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * Hides the menu before reporting the choice, so the next pass sees visibility false and the
 * remembered selection. The callback receives the item's value, not the item itself.
 */
fun selectMenuItem(onVisibilityChanged: (Boolean) -> Unit, onMenuItemClicked: (Any?) -> Unit, menuItem: MenuItem): Unit {
    onVisibilityChanged.invoke(false)
    onMenuItemClicked.invoke(menuItem.value)
}

/**
 * Label block: draws menuItem.label using the style whose color was replaced in SsfMenuContent.
 */
fun MenuItemText(
    menuItem: MenuItem,
    textStyle: TextAppearance,
    composer: UiComposer,
    changed: Int,
): Unit {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(
                -1643796358, changed, -1,
                "com.example.app.core.common.menu.SsfMenuContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SsfMenuContent.kt:151)"
            )
        }
        Texts.text(
            menuItem.label, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            textStyle, composer, 0, 0, 131070
        )
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * Leading icon painted from a resource id and sized to iconSize, which is clamped so a negative
 * size becomes 0.
 */
fun MenuItemIcon(
    iconRes: Int,
    iconSize: Float,
    composer: UiComposer,
    changed: Int,
): Unit {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(
                -1525020453, changed, -1,
                "com.example.app.core.common.menu.SsfMenuContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SsfMenuContent.kt:155)"
            )
        }
        IconViews.painter(
            Painters.resource(iconRes, composer, 0), null,
            Sizing.size(Graph.Companion, DpValue.box(iconSize).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()),
            0L, composer, ImagePainter.stableFlags or 0x30, 8
        )
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * Trailing selection mark inside a box with indicatorOffset as its start padding and iconSize as
 * its size. The box is emitted for selected and unselected rows alike, so every row reserves the
 * same space and only selected rows draw a mark.
 */
fun SelectionIndicator(
    indicatorOffset: Float,
    iconSize: Float,
    isSelected: Boolean,
    selectedIconRes: Int?,
    composer: UiComposer,
    changed: Int,
): Unit {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(
                -913059682, changed, -1,
                "com.example.app.core.common.menu.SsfMenuContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SsfMenuContent.kt:175)"
            )
        }
        val graphCompanion = Graph.Companion
        val indicatorModifier = Sizing.size(
            Paddings.padding(graphCompanion, indicatorOffset, 0.0f, 0.0f, 0.0f, 14, null),
            DpValue.box(iconSize).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()
        )
        val boxPolicy = BoxPolicies.of(AlignmentRules.Companion.boxAlignment(), false)
        val keyHash = ComposeKeys.compositeKeyHash(composer, 0).hashCode()
        val localMap = composer.currentLocalMap()
        val boxModifier = ModifierMaterializer.materialize(composer, indicatorModifier)
        val nodeCompanion = UiNode.Companion
        val nodeFactory = nodeCompanion.nodeFactory()
        if (composer.applier() == null) {
            ComposeKeys.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.isInserting()) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        val updater = NodeUpdater.of(composer)
        NodeUpdater.set(updater, boxPolicy, nodeCompanion.setPolicy())
        NodeUpdater.set(updater, localMap, nodeCompanion.setLocals())
        NodeUpdater.set(updater, keyHash, nodeCompanion.setKeyHash())
        NodeUpdater.reconcile(updater, nodeCompanion.initHook())
        NodeUpdater.set(updater, boxModifier, nodeCompanion.setModifier())
        val boxScope = BoxScopeImpl
        if (isSelected) {
            composer.startReplaceGroup(-1276702408)
            // Without a custom selectedIconRes, the built-in filled selected mark is drawn. With
            // one, that resource is painted at the same clamped size.
            if (selectedIconRes == null) {
                composer.startReplaceGroup(-1276638052)
                IconViews.vector(
                    SelectionIcons.selectedMark(IconSets.Companion.filled()), null,
                    Sizing.size(graphCompanion, DpValue.box(iconSize).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()),
                    0L, composer, 48, 8
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1276173362)
                IconViews.painter(
                    Painters.resource(selectedIconRes, composer, 0), null,
                    Sizing.size(graphCompanion, DpValue.box(iconSize).coerceAtLeast(DpValue.box(DpValue.of(0.0f))).unbox()),
                    0L, composer, ImagePainter.stableFlags or 0x30, 8
                )
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-1275670294)
            composer.endReplaceGroup()
        }
        composer.endNode()
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}
