/*
 * Keeps composable lambdas for a menu demo screen as static singletons so they are reused across
 * compositions. Each static method renders one piece of UI. The static initializer wraps each
 * method with ComposableLambdas.create under a fixed key and stores it in a field. menuItemContent
 * uses selectAltitudeLambda as its button label, so that field must already be set when the button
 * composes. Every body follows one pattern: decide from the $changed bits whether to run or skip,
 * bracket the work with trace events when tracing is active, and return Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class DemoMenuComposables {

    /**
     * Set in the static initializer; the class holds no instance state, so every member is reached
     * statically.
     */
    public static final DemoMenuComposables INSTANCE;

    /**
     * Holds placeholderContent under key -1763828402.
     */
    public static Function2 menuItemSelectLambda;

    /**
     * Holds selectAltitudeLabel and serves as the button content inside menuItemContent.
     */
    public static Function3 selectAltitudeLambda;

    /**
     * Holds menuItemContent, which takes the expanded flag, a click callback, the composer and the
     * flags.
     */
    public static Function4 menuContentLambda;

    public static Function3 clearSelectionLambda;

    public static Function3 clearRecordsLambda;

    /**
     * Holds placeholderContentTwo, which renders the same leading icon as placeholderContent.
     */
    public static Function2 placeholderLambda;

    public final Function2 getPlaceholderLambda() {
        return placeholderLambda;
    }

    public final Function2 getMenuItemSelectLambda() {
        return menuItemSelectLambda;
    }

    public final Function3 getClearRecordsLambda() {
        return clearRecordsLambda;
    }

    public final Function3 getClearSelectionLambda() {
        return clearSelectionLambda;
    }

    public final Function4 getMenuContentLambda() {
        return menuContentLambda;
    }

    public static Unit placeholderContent(UiComposer $composer, int $changed) {
        // The first argument is false only when bits 0-1 equal 0b10, for example $changed = 2.
        // Only then may shouldExecute return false and send control to skipToGroupEnd. Bit 0 is
        // passed alongside.
        if ($composer.shouldExecute(($changed & 0x00000003) != 0x00000002, $changed & 0x00000001)) {
            // Start and end events are each guarded, so composition without an active trace pays
            // only the check.
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventStart(-1763828402, $changed, -1, "com.welvefen.safesky.core.debug.demo.menu.ComposableSingletons$MenuDemoScreenKt.lambda$-1763828402.<anonymous> (MenuDemoScreen.kt:132)");
            }
            MenuDemoKt.DemoLeadingIconWrapper($composer, 0);
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit placeholderContentTwo(UiComposer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 0x00000003) != 0x00000002, $changed & 0x00000001)) {
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventStart(-1038517554, $changed, -1, "com.welvefen.safesky.core.debug.demo.menu.ComposableSingletons$MenuDemoScreenKt.lambda$-1038517554.<anonymous> (MenuDemoScreen.kt:242)");
            }
            MenuDemoKt.DemoLeadingIconWrapper($composer, 0);
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit menuItemContent(boolean expanded, Function0 onClick, UiComposer $composer, int $changed) {
        onClick.getClass();
        // When bits 4-5 are zero, onClick's change state is unknown and is checked here. A
        // different instance gives 32 (0x20) and the same one gives 16 (0x10); for example,
        // $changed = 0 with a new lambda becomes 32.
        if (($changed & 0x00000030) == 0) {
            $changed |= ($composer.changedInstance(onClick) ? 32 : 16);
        }
        // The body runs unless bits 0, 4 and 7 read exactly 0x90. For example, $changed = 0x90
        // allows skipping, while 0xA0 (onClick changed) gives 0x80 and forces execution.
        if ($composer.shouldExecute(($changed & 0x00000091) != 0x00000090, $changed & 0x00000001)) {
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventStart(357506892, $changed, -1, "com.welvefen.safesky.core.debug.demo.menu.ComposableSingletons$MenuDemoScreenKt.lambda$357506892.<anonymous> (MenuDemoScreen.kt:161)");
            }
            // ($changed >> 3) & 14 shifts onClick's bits into the first slot, for example 32 >> 3
            // = 4. 805306368 is 0x30000000. 510 is 0x1FE, bits 1-8, matching the eight filler
            // arguments between onClick and the label.
            ButtonGroupLike.button(onClick, null, false, null, null, null, null, null, null, selectAltitudeLambda, $composer, $changed >> 3 & 14 | 805306368, 510);
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit selectAltitudeLabel(ComposerLabelScope $this$ButtonGroup, UiComposer $composer, int $changed) {
        $this$ButtonGroup.getClass();
        // The body runs unless bit 4 is set and bit 0 is clear, for example $changed = 0x10.
        if ($composer.shouldExecute(($changed & 0x00000011) != 0x00000010, $changed & 0x00000001)) {
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventStart(1202441564, $changed, -1, "com.welvefen.safesky.core.debug.demo.menu.ComposableSingletons$MenuDemoScreenKt.lambda$1202441564.<anonymous> (MenuDemoScreen.kt:161)");
            }
            // Flags 6 go with the text, and 262142 is 0x3FFFE, bits 1-17, matching the 17 filler
            // arguments after it. The two other labels follow the same call shape.
            TextLike.text("选择高度", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 6, 0, 262142);
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit clearSelectionLabel(ComposerLabelScope $this$ButtonGroup, UiComposer $composer, int $changed) {
        $this$ButtonGroup.getClass();
        if ($composer.shouldExecute(($changed & 0x00000011) != 0x00000010, $changed & 0x00000001)) {
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventStart(2079230017, $changed, -1, "com.welvefen.safesky.core.debug.demo.menu.ComposableSingletons$MenuDemoScreenKt.lambda$2079230017.<anonymous> (MenuDemoScreen.kt:165)");
            }
            TextLike.text("清除选择", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 6, 0, 262142);
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit clearRecordsLabel(ComposerLabelScope $this$ButtonGroup, UiComposer $composer, int $changed) {
        $this$ButtonGroup.getClass();
        if ($composer.shouldExecute(($changed & 0x00000011) != 0x00000010, $changed & 0x00000001)) {
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventStart(-195558600, $changed, -1, "com.welvefen.safesky.core.debug.demo.menu.ComposableSingletons$MenuDemoScreenKt.lambda$-195558600.<anonymous> (MenuDemoScreen.kt:166)");
            }
            TextLike.text("清空记录", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 6, 0, 262142);
            if (CompositionTracing.isTraceInProgress()) {
                CompositionTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    static {
        DemoMenuComposables instance = new DemoMenuComposables();
        INSTANCE = instance;
        // Each key equals the number in that lambda's trace event, so keys and trace names
        // correspond one to one.
        menuItemSelectLambda = ComposableLambdas.create(-1763828402, false, (Function2<UiComposer, Integer, Unit>) DemoMenuComposables::placeholderContent);
        selectAltitudeLambda = ComposableLambdas.create(1202441564, false, (Function3<ComposerLabelScope, UiComposer, Integer, Unit>) DemoMenuComposables::selectAltitudeLabel);
        menuContentLambda = ComposableLambdas.create(357506892, false, (Function4<Boolean, Function0, UiComposer, Integer, Unit>) DemoMenuComposables::menuItemContent);
        clearSelectionLambda = ComposableLambdas.create(2079230017, false, (Function3<ComposerLabelScope, UiComposer, Integer, Unit>) DemoMenuComposables::clearSelectionLabel);
        clearRecordsLambda = ComposableLambdas.create(-195558600, false, (Function3<ComposerLabelScope, UiComposer, Integer, Unit>) DemoMenuComposables::clearRecordsLabel);
        placeholderLambda = ComposableLambdas.create(-1038517554, false, (Function2<UiComposer, Integer, Unit>) DemoMenuComposables::placeholderContentTwo);
    }
}
