/*
 * Renders a two-state switch as composer groups and layout nodes. Switch resolves the optional
 * arguments and packs per-argument change flags, then calls SwitchImpl with colors already picked
 * for the current enabled and checked state. SwitchImpl re-checks its own arguments, skips when
 * nothing changed, and otherwise emits a track node with a thumb node nested inside it. Each
 * function ends by registering a restart lambda that re-enters it through the matching lambda$
 * helper.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class SwitchKt {
    /**
     * Half the gap between trackHeight() and thumbDiameter(). These static methods read no fields,
     * so calling them here does not depend on the order in which fields are initialised.
     */
    public static final float DefaultSwitchPadding = Dimens.dp(Dimens.dp(trackHeight() - thumbDiameter()) / 2.0F);
    public static final SwitchStyleSpec DefaultSwitchColors = new SwitchStyleSpec(0, 1, null);

    /**
     * Restart entry point. ORing 1 into changed sets bit 0, which, while defaults stay valid,
     * makes Switch skip its defaults group and keep the resolved values captured in the lambda.
     */
    public static Unit Switch$lambda$0(boolean checked, Function1 onCheckedChange, UiModifier modifier,
            Function2 thumbContent, boolean enabled, SwitchColorScheme colors, MutableInteractions interactionSource,
            int changed, int defaults, ComposerHandle composer, int force) {
        Switch(checked, onCheckedChange, modifier, thumbContent, enabled, colors, interactionSource, composer,
                ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry point for SwitchImpl; only the first flag word gets bit 0 ORed in, and
     * changed1 passes through ChangedFlags.update as it is.
     */
    public static Unit SwitchImpl$lambda$13(UiModifier modifier, Function1 onCheckedChange, boolean checked,
            boolean enabled, Function2 thumbContent, UiShape thumbShape, UiShape trackShape, long thumbColor,
            long iconColor, long trackColor, long borderColor, MutableInteractions interactionSource, int changed,
            int changed1, ComposerHandle composer, int force) {
        SwitchImpl(modifier, onCheckedChange, checked, enabled, thumbContent, thumbShape, trackShape, thumbColor,
                iconColor, trackColor, borderColor, interactionSource, composer, ChangedFlags.update(changed | 1),
                ChangedFlags.update(changed1));
        return Unit.INSTANCE;
    }

    /**
     * changed holds a restart marker in bit 0, then a three-bit field per argument in argument
     * order, of which the checks read the low two bits: checked 1-2, onCheckedChange 4-5, modifier
     * 7-8, thumbContent 10-11, enabled 13-14, colors 16-17, interactionSource 19-20. defaults
     * marks left-out arguments: 4 modifier, 8 thumbContent, 0x10 enabled, 0x20 colors, 0x40
     * interactionSource.
     */
    public static final void Switch(boolean checked, Function1 onCheckedChange, UiModifier modifier,
            Function2 thumbContent, boolean enabled, SwitchColorScheme colors, MutableInteractions interactionSource,
            ComposerHandle composer, int changed, int defaults) {
        int dirty = changed;
        ComposerHandle restartComposer = composer.startRestartGroup(-263339167);
        // If the caller has not settled checked, it is compared with the stored value: 4 records
        // changed, 2 unchanged. Every argument below follows the same pattern, three bits further
        // along.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(checked) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changedInstance(onCheckedChange) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        UiModifier resolvedModifier;
        if (modifierDefault != 0) {
            // A left-out argument has both of its bits set (here 0x180), so no comparison is made;
            // its value is replaced later in the defaults block.
            dirty |= 0x180;
            resolvedModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            resolvedModifier = modifier;
            dirty |= restartComposer.changedValue(modifier) ? 256 : 128;
        } else {
            resolvedModifier = modifier;
        }
        int thumbContentDefault = defaults & 8;
        Function2 resolvedThumbContent;
        if (thumbContentDefault != 0) {
            dirty |= 0xc00;
            resolvedThumbContent = thumbContent;
        } else if ((changed & 0xc00) == 0) {
            resolvedThumbContent = thumbContent;
            dirty |= restartComposer.changedInstance(thumbContent) ? 2048 : 1024;
        } else {
            resolvedThumbContent = thumbContent;
        }
        int enabledDefault = defaults & 0x10;
        if (enabledDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.changed(enabled) ? 16384 : 8192;
        }
        SwitchColorScheme resolvedColors;
        // Left-out colors are marked unchanged (65536) without any comparison, because the real
        // default is only produced inside the defaults block.
        if ((0x30000 & changed) == 0) {
            int colorsBits;
            if ((defaults & 0x20) == 0) {
                resolvedColors = colors;
                if (restartComposer.changedValue(colors)) {
                    colorsBits = 131072;
                } else {
                    colorsBits = 65536;
                }
            } else {
                resolvedColors = colors;
                colorsBits = 65536;
            }
            dirty |= colorsBits;
        } else {
            resolvedColors = colors;
        }
        int interactionDefault = defaults & 0x40;
        MutableInteractions resolvedInteraction;
        if (interactionDefault != 0) {
            dirty |= 0x180000;
            resolvedInteraction = interactionSource;
        } else if ((0x180000 & changed) == 0) {
            resolvedInteraction = interactionSource;
            dirty |= restartComposer.changedValue(interactionSource) ? 1048576 : 524288;
        } else {
            resolvedInteraction = interactionSource;
        }
        // The body runs only if some flag demands it. 0x92493 keeps bit 0 and the low bit of each
        // field, and it equals 599186 (0x92492) only when every field reads unchanged and bit 0 is
        // clear. For example, a changed checked argument gives field value 4, which clears bit 1,
        // so the masked value differs and the body runs.
        if (restartComposer.shouldExecute((0x92493 & dirty) != 599186, dirty & 1)) {
            restartComposer.startDefaults();
            // On a restart with bit 0 set and valid defaults, the defaults group is skipped and
            // the incoming values stand; through Switch$lambda$0 these are the resolved values it
            // captured.
            if ((changed & 1) != 0 && !restartComposer.getDefaultsInvalid()) {
                restartComposer.skipToGroupEnd();
                // The colors field is cleared when colors were defaulted, matching the first-run
                // path.
                dirty = (defaults & 0x20) != 0 ? dirty & ~0x70000 : dirty;
            } else {
                // On a first run or with invalid defaults, each left-out argument gets its
                // default: a root modifier, no thumb content, enabled true, colors from
                // SwitchDefaultValues and no interaction source.
                if (modifierDefault != 0) {
                    resolvedModifier = UiModifier.ROOT;
                }
                if (thumbContentDefault != 0) {
                    resolvedThumbContent = null;
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 0x20) != 0) {
                    resolvedColors = SwitchDefaultValues.INSTANCE.colors(restartComposer, 6);
                    // Clearing the colors field drops any changed or unchanged claim for a value
                    // computed here rather than passed in.
                    dirty &= ~0x70000;
                }
                if (interactionDefault != 0) {
                    resolvedInteraction = null;
                }
            }
            restartComposer.endDefaults();
            if (ComposeTrace.isActive()) {
                ComposeTrace.start(-263339167, dirty, -1, "androidx.compose.material3.Switch (Switch.kt:99)");
            }
            SwitchTokenValues tokens = SwitchTokenValues.INSTANCE;
            ShapeKeys shapeKeys = ShapeKeys.INSTANCE;
            // Thumb and track shapes come from the same cornerFull key. Each color is chosen from
            // the scheme for the current enabled and checked pair.
            SwitchImpl(resolvedModifier, onCheckedChange, checked, enabled, resolvedThumbContent,
                    ShapeResolver.resolve(shapeKeys.cornerFull(), restartComposer, 0),
                    ShapeResolver.resolve(shapeKeys.cornerFull(), restartComposer, 0),
                    resolvedColors.thumbColor(enabled, checked), resolvedColors.iconColor(enabled, checked),
                    resolvedColors.trackColor(enabled, checked), resolvedColors.borderColor(enabled, checked),
                    resolvedInteraction, restartComposer,
                    dirty >> 6 & 0xe | dirty & 0x70 | dirty << 6 & 0x380 | dirty >> 3 & 0x1c00 | dirty << 3 & 0xe000,
                    dirty >> 15 & 0x70);
            if (ComposeTrace.isActive()) {
                ComposeTrace.end();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        RestartScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // The lambda captures the resolved values rather than the raw arguments, so a restart
            // that skips the defaults group still sees real defaults.
            UiModifier capturedModifier = resolvedModifier;
            Function2 capturedThumbContent = resolvedThumbContent;
            boolean capturedEnabled = enabled;
            SwitchColorScheme capturedColors = resolvedColors;
            MutableInteractions capturedInteraction = resolvedInteraction;
            scope.updateScope((Function2<ComposerHandle, Integer, Unit>) (nextComposer, force) -> Switch$lambda$0(
                    checked, onCheckedChange, capturedModifier, capturedThumbContent, capturedEnabled,
                    capturedColors, capturedInteraction, changed, defaults, nextComposer, force));
        }
    }

    /**
     * Uses the same three-bit flag layout as Switch, spread over two words. changed covers the
     * first ten arguments, modifier at 1-3 through trackColor at 28-30. changed1 holds borderColor
     * at 1-3 and interactionSource at 4-6.
     */
    public static final void SwitchImpl(UiModifier modifier, Function1 onCheckedChange, boolean checked,
            boolean enabled, Function2 thumbContent, UiShape thumbShape, UiShape trackShape, long thumbColor,
            long iconColor, long trackColor, long borderColor, MutableInteractions interactionSource,
            ComposerHandle composer, int changed, int changed1) {
        MutableInteractions resolvedInteraction = interactionSource;
        int dirty = changed;
        ComposerHandle restartComposer = composer.startRestartGroup(366684679);
        // changedMark and unchangedMark are the 4 and 16 used below for a changed borderColor and
        // an unchanged interactionSource.
        int changedMark = 4;
        if ((changed & 6) == 0) {
            dirty = changed | (restartComposer.changedValue(modifier) ? 4 : 2);
        }
        int unchangedMark = 16;
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changedInstance(onCheckedChange) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(checked) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changed(enabled) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.changedInstance(thumbContent) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= restartComposer.changedValue(thumbShape) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= restartComposer.changedValue(trackShape) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= restartComposer.changedLong(thumbColor) ? 8388608 : 4194304;
        }
        if ((0x6000000 & changed) == 0) {
            dirty |= restartComposer.changedLong(iconColor) ? 67108864 : 33554432;
        }
        int dirtyFull = (0x30000000 & changed) == 0
                ? dirty | (restartComposer.changedLong(trackColor) ? 536870912 : 268435456) : dirty;
        int dirty1;
        if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (!restartComposer.changedLong(borderColor) ? 2 : changedMark);
        } else {
            dirty1 = changed1;
        }
        int dirty1Full = (changed1 & 0x30) == 0
                ? dirty1 | (restartComposer.changedValue(interactionSource) ? 32 : unchangedMark) : dirty1;
        // Skips when every field in both words reads unchanged and bit 0 is clear. The first word
        // is checked as 0x12492493 against 306783378 (0x12492492), the second as 0x13 against 18.
        if (restartComposer.shouldExecute((dirtyFull & 0x12492493) != 306783378 || (dirty1Full & 0x13) != 18,
                dirtyFull & 1)) {
            if (ComposeTrace.isActive()) {
                ComposeTrace.start(366684679, dirtyFull, dirty1Full, "androidx.compose.material3.SwitchImpl (Switch.kt:131)");
            }
            // Without a caller-supplied interaction source, ImplFactory creates one when the
            // remembered slot is empty and stores it with updateRememberedValue, so later passes
            // read the same instance back.
            if (interactionSource == null) {
                restartComposer.startReplaceGroup(1801881012);
                Object remembered = restartComposer.rememberedValue();
                if (remembered == ComposerHandle.MARKERS.empty()) {
                    remembered = ImplFactory.create();
                    restartComposer.updateRememberedValue(remembered);
                }
                resolvedInteraction = (MutableInteractions) remembered;
                restartComposer.endReplaceGroup();
            } else {
                // The other branch opens an empty group with its own key, so the two branches keep
                // distinct group structures.
                restartComposer.startReplaceGroup(196671875);
                restartComposer.endReplaceGroup();
            }
            UiModifier toggleModifier;
            UiModifier baseModifier;
            // Only when a callback is given does the switch get a toggleable modifier, with
            // minimum touch size and switch semantics; without one no toggle modifier is added.
            if (onCheckedChange != null) {
                UiModifier.Root root = UiModifier.ROOT;
                toggleModifier = ToggleModifiers.toggleable(InteractiveSizing.minimumTouchSize(root), checked,
                        resolvedInteraction, null, enabled, SemanticRole.of(SemanticRole.KINDS.switchRole()),
                        onCheckedChange);
                baseModifier = root;
            } else {
                toggleModifier = UiModifier.ROOT;
                baseModifier = toggleModifier;
            }
            // When the local indication mode is Custom, the track gets an indication shaped by
            // trackShape, and the thumb's indication receives the opposite flag,
            // !customIndication.
            boolean customIndication = ((IndicationConfig) restartComposer.consume(Indications.localConfig()))
                    .getMode() instanceof IndicationConfig.Mode.Custom;
            UiModifier trackIndication;
            if (customIndication) {
                trackIndication = IndicationModifiers.indication(baseModifier, resolvedInteraction,
                        Indications.create(false, 0.0F, 0L, trackShape, false, true, false, false, 7, null));
            } else {
                trackIndication = baseModifier;
            }
            // The caller's modifier comes before the toggle modifier; the result is wrapped to the
            // centre and then sized trackWidth by trackHeight (52 by 32 given to Dimens.dp).
            UiModifier combined = modifier.then(toggleModifier);
            Alignments.Holder alignments = Alignments.DEFAULTS;
            UiModifier sized = SizeModifiers.size(
                    SizeModifiers.wrapContent(combined, alignments.center(), false, 2, null), trackWidth(),
                    trackHeight());
            SwitchTokenValues tokens = SwitchTokenValues.INSTANCE;
            // Track order: a 2 dp border in borderColor, then a trackColor background in
            // trackShape, then the track indication.
            UiModifier trackModifier = BackgroundModifiers.background(
                    BorderModifiers.border(sized, Dimens.dp(2.0F), borderColor, trackShape), trackColor, trackShape)
                    .then(trackIndication);
            MeasureRule trackMeasureRule = BoxMeasure.policyFor(alignments.origin(), false);
            int trackKeyHash = Long.hashCode(CompositionKeys.currentKeyHash(restartComposer, 0));
            LocalValues trackLocals = restartComposer.currentLocalMap();
            UiModifier trackMaterialized = ModifierMaterializer.materialize(restartComposer, trackModifier);
            UiNodeOps.Setters setters = UiNodeOps.SETTERS;
            Function0 trackFactory = setters.nodeFactory();
            if (restartComposer.getApplier() == null) {
                CompositionKeys.reportInvalidApplier();
            }
            // The track node is created on first insertion and reused otherwise; the updater then
            // writes the measure rule, locals, key hash and modifier into it.
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(trackFactory);
            } else {
                restartComposer.useNode();
            }
            ComposerHandle trackUpdater = NodeUpdater.of(restartComposer);
            NodeUpdater.set(trackUpdater, trackMeasureRule, setters.setMeasureRule());
            NodeUpdater.set(trackUpdater, trackLocals, setters.setLocals());
            NodeUpdater.set(trackUpdater, trackKeyHash, setters.setKeyHash());
            NodeUpdater.applyOnce(trackUpdater, setters.onKeyHashSet());
            NodeUpdater.set(trackUpdater, trackMaterialized, setters.setModifier());
            // The thumb modifier is built inner to outer: it is aligned to the start-centre, given
            // a ThumbNodeElement fed with the interaction source, checked state and a resolved
            // motion spec, given an indication whose radius is half of Dimens.dp(40.0F), and
            // finally given a thumbColor background in thumbShape.
            UiModifier thumbModifier = BackgroundModifiers.background(IndicationModifiers.indication(
                    BoxScopeImpl.INSTANCE.align(baseModifier, alignments.startCenter())
                            .then(new ThumbNodeElement(resolvedInteraction, checked,
                                    MotionSpecs.resolve(MotionKeys.INSTANCE.fastSpec(), restartComposer, 0))),
                    resolvedInteraction,
                    Indications.create(false, Dimens.dp(Dimens.dp(40.0F) / 2.0F), 0L, null, false, !customIndication,
                            false, false, 220, null)),
                    thumbColor, thumbShape);
            MeasureRule thumbMeasureRule = BoxMeasure.policyFor(alignments.center(), false);
            int thumbKeyHash = Long.hashCode(CompositionKeys.currentKeyHash(restartComposer, 0));
            LocalValues thumbLocals = restartComposer.currentLocalMap();
            UiModifier thumbMaterialized = ModifierMaterializer.materialize(restartComposer, thumbModifier);
            Function0 thumbFactory = setters.nodeFactory();
            if (restartComposer.getApplier() == null) {
                CompositionKeys.reportInvalidApplier();
            }
            // The thumb node opens before the track node closes, which makes it the track's child;
            // the two endNode calls below close the thumb first and then the track.
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(thumbFactory);
            } else {
                restartComposer.useNode();
            }
            ComposerHandle thumbUpdater = NodeUpdater.of(restartComposer);
            NodeUpdater.set(thumbUpdater, thumbMeasureRule, setters.setMeasureRule());
            NodeUpdater.set(thumbUpdater, thumbLocals, setters.setLocals());
            NodeUpdater.set(thumbUpdater, thumbKeyHash, setters.setKeyHash());
            NodeUpdater.applyOnce(thumbUpdater, setters.onKeyHashSet());
            NodeUpdater.set(thumbUpdater, thumbMaterialized, setters.setModifier());
            // Thumb content is composed with iconColor provided as the content color. dirtyFull >>
            // 9 & 0x70 moves thumbContent's field from bits 13-15 to 4-6, the second slot of the
            // provide call.
            if (thumbContent != null) {
                restartComposer.startReplaceGroup(317113342);
                LocalsProvider.provide(ContentColors.local().provides(ColorValue.box(iconColor)), thumbContent,
                        restartComposer, ProvidedValues.DEFAULT_FLAGS | dirtyFull >> 9 & 0x70);
                restartComposer.endReplaceGroup();
            } else {
                restartComposer.startReplaceGroup(317283439);
                restartComposer.endReplaceGroup();
            }
            restartComposer.endNode();
            restartComposer.endNode();
            if (ComposeTrace.isActive()) {
                ComposeTrace.end();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        RestartScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // The lambda replays the original arguments, including a null interactionSource, so
            // the remembered instance is read back instead of a new one being made.
            scope.updateScope((Function2<ComposerHandle, Integer, Unit>) (nextComposer, force) -> SwitchImpl$lambda$13(
                    modifier, onCheckedChange, checked, enabled, thumbContent, thumbShape, trackShape, thumbColor,
                    iconColor, trackColor, borderColor, interactionSource, changed, changed1, nextComposer, force));
        }
    }

    public static final SwitchStyleSpec getDefaultSwitchColors() {
        return DefaultSwitchColors;
    }

    public static final float getTrackHeight() {
        return trackHeight();
    }

    public static final float getTrackWidth() {
        return trackWidth();
    }

    public static final float getDefaultSwitchPadding() {
        return DefaultSwitchPadding;
    }

    /**
     * Size values: track 52 by 32, thumb 24 and small thumb 16, each passed through Dimens.dp.
     */
    public static final float trackHeight() {
        SwitchTokenValues tokens = SwitchTokenValues.INSTANCE;
        return Dimens.dp(32.0F);
    }

    public static final float trackWidth() {
        SwitchTokenValues tokens = SwitchTokenValues.INSTANCE;
        return Dimens.dp(52.0F);
    }

    public static final float thumbDiameter() {
        SwitchTokenValues tokens = SwitchTokenValues.INSTANCE;
        return Dimens.dp(24.0F);
    }

    public static final float smallThumbDiameter() {
        SwitchTokenValues tokens = SwitchTokenValues.INSTANCE;
        return Dimens.dp(16.0F);
    }
}
