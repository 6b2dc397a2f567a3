/*
 * Builds one shared palette when the class loads and returns it from getPreset. The palette maps
 * three packed keys to colour pairings: primary on primary, primary on secondary, and secondary on
 * primary, all in the idle state.
 */
package unnamed;

// 색상 프리셋

public abstract class ColorPresets {
    public static final Palette PRESET;
    static{
        ColorPalette colors = ColorPalette.INSTANCE;
        // The key packs the first colour index into the low six bits, the second from bit 6, and
        // the state from bit 12. For example, indices 1 and 2 give 1 | (2 << 6) = 129, plus the
        // state bits.
        int a = colors.primary().getIndex()|(colors.primary().getIndex() << 6)|(StateFlags.Companion.getStateIdle() << 12);
        int b = colors.primary().getIndex()|(colors.secondary().getIndex() << 6)|(StateFlags.Companion.getStateIdle() << 12);
        int c = colors.secondary().getIndex()|(colors.primary().getIndex() << 6)|(StateFlags.Companion.getStateIdle() << 12);
        PRESET = PaletteBuilder.build(a,
                ColorPairing.DEFAULT.fromColor(ColorPalette.INSTANCE.primary()),
                b, new ColorPairing(ColorPalette.INSTANCE.primary(), ColorPalette.INSTANCE.secondary(), StateFlags.Companion.getStateIdle(), null),
                c, new ColorPairing(ColorPalette.INSTANCE.secondary(), ColorPalette.INSTANCE.primary(), StateFlags.Companion.getStateIdle(), null));
    }

    public static final Palette getPreset(){
        return PRESET;
    }
}
