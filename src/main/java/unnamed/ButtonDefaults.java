/*
 * Holds fixed sizes for buttons and builds their colors, elevation, borders and shapes on request.
 * The static block assigns every float and padding field once, when the class loads; each float
 * passes through kp1.f, and each padding object is built from floats set just above it. The three
 * resolve methods each read an n90 cached in a dt0, and build and store one only when that slot is
 * null. buttonColors, outlinedButtonColors and textButtonColors get the dt0 from r74.a.a(composer,
 * 6) and delegate to them. Every method that takes a composer wraps its work in vz0.m and vz0.l
 * whenever vz0.j() is true.
 */
package unnamed;

public final class ButtonDefaults {
    public static final float ButtonHorizontalPadding;
    public static final float ButtonIconPadding;
    public static final float ButtonIconSpacing;
    public static final float ButtonInnerSpacing;
    public static final float ButtonMinHeightPadding;
    public static final float ButtonMinWidth;
    public static final g85 ContentPadding;
    public static final float IconSize;
    public static final float IconSpacing;
    public static final float LargeContainerHeight;
    public static final float LargeIconSize;
    public static final float MediumContainerHeight;
    public static final float MediumSpacing;
    public static final float MicroSpacing;
    public static final float MinHeight;
    public static final g85 OutlinedContentPadding;
    public static final g85 OutlinedContentPaddingWide;
    public static final float SmallContainerHeight;
    public static final float SmallSpacing;
    public static final float Spacing8;
    public static final float Spacing12;
    public static final float Spacing16;
    public static final float Spacing16Alt;
    public static final float Spacing20;
    public static final float Spacing24;
    public static final float Spacing24Alt;
    public static final float Spacing24Alt2;
    public static final float Spacing24Alt3;
    public static final float Spacing24Alt4;
    public static final float Spacing32;
    public static final float Spacing32Alt;
    public static final float Spacing48;
    public static final float Spacing48Alt;
    public static final float Spacing48Alt2;
    public static final float Spacing48Alt3;
    public static final float TextButtonHorizontalPadding;
    public static final float TextButtonIconSpacing;
    public static final g85 TextContentPadding;
    /**
     * Java runs static initializers in textual order, so INSTANCE is created before the static
     * block below assigns any dimension. The implicit constructor reads none of those fields; a
     * constructor that did would see 0.0f and null.
     */
    public static final ButtonDefaults INSTANCE = new ButtonDefaults();

    static {
        g10 paddingTokens = g10.a;
        ButtonHorizontalPadding = kp1.f(24.0f);
        ButtonIconSpacing = kp1.f(24.0f);
        ButtonIconPadding = kp1.f(16.0f);
        z90 buttonTokens = z90.a;
        ButtonMinWidth = kp1.f(16.0f);
        ButtonMinHeightPadding = kp1.f(16.0f);
        ButtonInnerSpacing = kp1.f(8.0f);
        // Order matters here: ButtonHorizontalPadding, ButtonInnerSpacing and ButtonIconSpacing
        // must already be set, or d85.g would receive 0.0f. With the values above, ContentPadding
        // gets 24, 8, 24, 8. OutlinedContentPadding on the next line gets 16, 8, 24, 8.
        ContentPadding = d85.g(ButtonHorizontalPadding, ButtonInnerSpacing, ButtonIconSpacing, ButtonInnerSpacing);
        OutlinedContentPadding = d85.g(ButtonIconPadding, ButtonInnerSpacing, ButtonIconSpacing, ButtonInnerSpacing);
        TextButtonIconSpacing = kp1.f(12.0f);
        // Takes 12 for its first and third values and copies ContentPadding's d() and a() values
        // for the other two. It must therefore come after ContentPadding is assigned, since
        // calling d() on the still-null field would throw NullPointerException.
        TextContentPadding = d85.g(TextButtonIconSpacing, ContentPadding.d(), TextButtonIconSpacing, ContentPadding.a());
        TextButtonHorizontalPadding = kp1.f(16.0f);
        // Same as TextContentPadding except for the third value, TextButtonHorizontalPadding (16),
        // which is why that field is assigned on the line before.
        OutlinedContentPaddingWide = d85.g(TextButtonIconSpacing, ContentPadding.d(), TextButtonHorizontalPadding, ContentPadding.a());
        // getMinHeight returns this 58. IconSize (32) is not what getIconSize returns, because
        // that method computes its own value.
        MinHeight = kp1.f(58.0f);
        ba0 extraSmallTokens = ba0.a;
        IconSize = kp1.f(32.0f);
        y90 smallTokens = y90.a;
        SmallContainerHeight = kp1.f(56.0f);
        x90 mediumTokens = x90.a;
        MediumContainerHeight = kp1.f(96.0f);
        aa0 largeTokens = aa0.a;
        LargeContainerHeight = kp1.f(136.0f);
        // Several fields hold the same number: ButtonHorizontalPadding, ButtonIconSpacing and
        // Spacing24 through Spacing24Alt4 are all 24. Each is a separate field, so changing one
        // leaves the others as they are.
        SmallSpacing = kp1.f(18.0f);
        MediumSpacing = kp1.f(20.0f);
        Spacing20 = kp1.f(20.0f);
        Spacing24 = kp1.f(24.0f);
        Spacing32 = kp1.f(32.0f);
        LargeIconSize = kp1.f(40.0f);
        IconSpacing = kp1.f(8.0f);
        MicroSpacing = kp1.f(4.0f);
        Spacing8 = kp1.f(8.0f);
        Spacing12 = kp1.f(12.0f);
        Spacing16 = kp1.f(16.0f);
        Spacing24Alt = kp1.f(24.0f);
        Spacing24Alt2 = kp1.f(24.0f);
        Spacing16Alt = kp1.f(16.0f);
        Spacing24Alt3 = kp1.f(24.0f);
        Spacing24Alt4 = kp1.f(24.0f);
        Spacing32Alt = kp1.f(32.0f);
        Spacing48 = kp1.f(48.0f);
        Spacing48Alt = kp1.f(48.0f);
        Spacing48Alt2 = kp1.f(48.0f);
        Spacing48Alt3 = kp1.f(48.0f);
    }

    // Returns the cached filled colors, creating and caching them on first use.
    public final n90 resolveFilledColors(dt0 colorCache) {
        // The filled set lives in the b() slot, and the write below must go through g0 for this
        // lookup to find it on the next call.
        n90 colors = colorCache.b();
        if (colors == null) {
            j72 baseTokens = j72.a;
            et0 colorKeys = et0.a;
            long containerColor = gt0.f(colorCache, colorKeys.z());
            long contentColor = gt0.f(colorCache, colorKeys.j());
            // Disabled colors start from different keys than the enabled ones. The disabled
            // container starts from key r() and passes 0.1f to ss0.k. The disabled content starts
            // from key s() and passes 0.38f. Every ss0.k call in this class passes the same 0.0f,
            // 0.0f, 0.0f, 14 and null after its number.
            long disabledContainerColor = ss0.k(gt0.f(colorCache, colorKeys.r()), 0.1f, 0.0f, 0.0f, 0.0f, 14, null);
            long disabledContentColor = ss0.k(gt0.f(colorCache, colorKeys.s()), 0.38f, 0.0f, 0.0f, 0.0f, 14, null);
            colors = new n90(containerColor, contentColor, disabledContainerColor, disabledContentColor, null);
            // Stored before returning, so the next call with the same dt0 takes the early path.
            colorCache.g0(colors);
        }
        return colors;
    }

    public final n90 resolveOutlinedColors(dt0 colorCache) {
        // Uses the i() and n0() slot pair. Swapping slots between resolvers would give one button
        // style another style's colors.
        n90 colors = colorCache.i();
        if (colors == null) {
            ss0.a colorValues = ss0.b;
            // Both container colors are ss0.b.d(), so enabled and disabled outlined buttons share
            // one container color. Only the content color changes: key s() as is when enabled, and
            // key s() with 0.38f when disabled.
            long containerColor = colorValues.d();
            a65 outlinedTokens = a65.a;
            et0 colorKeys = et0.a;
            long contentColor = gt0.f(colorCache, colorKeys.s());
            long disabledContainerColor = colorValues.d();
            long disabledContentColor = ss0.k(gt0.f(colorCache, colorKeys.s()), 0.38f, 0.0f, 0.0f, 0.0f, 14, null);
            colors = new n90(containerColor, contentColor, disabledContainerColor, disabledContentColor, null);
            colorCache.n0(colors);
        }
        return colors;
    }

    public final n90 resolveTextColors(dt0 colorCache) {
        // Uses the k() and p0() slot pair. The containers again come from ss0.b.d(). Enabled
        // content uses key z(), the same key the filled resolver uses for its container. Disabled
        // content starts from key s() with 0.38f, as in the other two resolvers.
        n90 colors = colorCache.k();
        if (colors == null) {
            ss0.a colorValues = ss0.b;
            long containerColor = colorValues.d();
            et0 colorKeys = et0.a;
            long contentColor = gt0.f(colorCache, colorKeys.z());
            long disabledContainerColor = colorValues.d();
            xn7 textTokens = xn7.a;
            long disabledContentColor = ss0.k(gt0.f(colorCache, colorKeys.s()), 0.38f, 0.0f, 0.0f, 0.0f, 14, null);
            colors = new n90(containerColor, contentColor, disabledContainerColor, disabledContentColor, null);
            colorCache.p0(colors);
        }
        return colors;
    }

    public final n90 buttonColors(sz0 composer, int changed) {
        // The vz0.m and vz0.l calls must stay paired under the same vz0.j() test. They carry a
        // fixed integer and a label naming this method.
        if (vz0.j()) {
            vz0.m(1449248637, changed, -1, "androidx.compose.material3.ButtonDefaults.buttonColors (Button.kt:1196)");
        }
        // The dt0 returned by r74.a.a is what holds the cached set, so repeated calls get the n90
        // stored there.
        n90 colors = resolveFilledColors(r74.a.a(composer, 6));
        if (vz0.j()) {
            vz0.l();
        }
        return colors;
    }

    public final p90 buttonElevation(float firstElevation, float secondElevation, float thirdElevation, float fourthElevation, float fifthElevation, sz0 composer, int changed, int defaultsMask) {
        // Each bit of defaultsMask replaces one argument with its default: 1 the first, 2 the
        // second, 4 the third, 8 the fourth and 16 the fifth. The fourth defaults to 1.0f and the
        // rest to 0.0f. For example, defaultsMask 9 (1 | 8) sets the first to 0 and the fourth to
        // 1, and keeps the caller's other three values.
        if ((defaultsMask & 1) != 0) {
            j72 baseTokens = j72.a;
            fy1 elevationTokens = fy1.a;
            firstElevation = kp1.f(0.0f);
        }
        if ((defaultsMask & 2) != 0) {
            j72 baseTokens = j72.a;
            fy1 elevationTokens = fy1.a;
            secondElevation = kp1.f(0.0f);
        }
        if ((defaultsMask & 4) != 0) {
            j72 baseTokens = j72.a;
            fy1 elevationTokens = fy1.a;
            thirdElevation = kp1.f(0.0f);
        }
        if ((defaultsMask & 8) != 0) {
            j72 baseTokens = j72.a;
            fy1 elevationTokens = fy1.a;
            fourthElevation = kp1.f(1.0f);
        }
        if ((defaultsMask & 16) != 0) {
            j72 baseTokens = j72.a;
            fy1 elevationTokens = fy1.a;
            fifthElevation = kp1.f(0.0f);
        }
        if (vz0.j()) {
            vz0.m(1827791191, changed, -1, "androidx.compose.material3.ButtonDefaults.buttonElevation (Button.kt:1441)");
        }
        // The five values reach p90 in argument order, followed by null.
        p90 elevation = new p90(firstElevation, secondElevation, thirdElevation, fourthElevation, fifthElevation, null);
        if (vz0.j()) {
            vz0.l();
        }
        return elevation;
    }

    public final g85 getContentPadding() {
        return ContentPadding;
    }

    public final float getIconSize() {
        // The value from jk5.a() is unboxed, so it must not be null. True gives 36 and false gives
        // 40.
        if ((Boolean) jk5.a().getValue()) {
            return kp1.f(36.0f);
        }
        z90 buttonTokens = z90.a;
        return kp1.f(40.0f);
    }

    public final float getMinHeight() {
        return MinHeight;
    }

    public final xs6 getOutlinedShape(sz0 composer, int changed) {
        if (vz0.j()) {
            vz0.m(-2045213065, changed, -1, "androidx.compose.material3.ButtonDefaults.<get-outlinedShape> (Button.kt:1158)");
        }
        z90 buttonTokens = z90.a;
        // getShape, getOutlinedShape and getTextShape all pass jt6.a.g(), the composer and 0 to
        // au6.e. They differ only in their vz0 marker.
        xs6 shape = au6.e(jt6.a.g(), composer, 0);
        if (vz0.j()) {
            vz0.l();
        }
        return shape;
    }

    public final xs6 getShape(sz0 composer, int changed) {
        if (vz0.j()) {
            vz0.m(-1234923021, changed, -1, "androidx.compose.material3.ButtonDefaults.<get-shape> (Button.kt:1146)");
        }
        z90 buttonTokens = z90.a;
        xs6 shape = au6.e(jt6.a.g(), composer, 0);
        if (vz0.j()) {
            vz0.l();
        }
        return shape;
    }

    public final g85 getTextPadding() {
        return TextContentPadding;
    }

    public final xs6 getTextShape(sz0 composer, int changed) {
        if (vz0.j()) {
            vz0.m(-349121587, changed, -1, "androidx.compose.material3.ButtonDefaults.<get-textShape> (Button.kt:1162)");
        }
        z90 buttonTokens = z90.a;
        xs6 shape = au6.e(jt6.a.g(), composer, 0);
        if (vz0.j()) {
            vz0.l();
        }
        return shape;
    }

    public final o50 outlinedButtonBorder(boolean enabled, sz0 composer, int changed, int defaultsMask) {
        // Bit 1 of defaultsMask means enabled was left unset, and it then defaults to true.
        if ((defaultsMask & 1) != 0) {
            enabled = true;
        }
        if (vz0.j()) {
            vz0.m(-626854767, changed, -1, "androidx.compose.material3.ButtonDefaults.outlinedButtonBorder (Button.kt:1528)");
        }
        z90 buttonTokens = z90.a;
        float width = kp1.f(1.0f);
        long color;
        if (enabled) {
            // Each branch opens with composer.R under its own integer key and closes with
            // composer.M. Keep them paired so the two branches stay distinct. Both branches read
            // key y(); the disabled one also passes 0.1f to ss0.k.
            composer.R(-112362814);
            a65 outlinedTokens = a65.a;
            color = gt0.g(et0.a.y(), composer, 0);
            composer.M();
        } else {
            composer.R(-112275208);
            a65 outlinedTokens = a65.a;
            color = ss0.k(gt0.g(et0.a.y(), composer, 0), 0.1f, 0.0f, 0.0f, 0.0f, 14, null);
            composer.M();
        }
        // Both branches share the width kp1.f(1.0f); only the color differs.
        o50 border = p50.a(width, color);
        if (vz0.j()) {
            vz0.l();
        }
        return border;
    }

    public final n90 outlinedButtonColors(sz0 composer, int changed) {
        if (vz0.j()) {
            vz0.m(-1344886725, changed, -1, "androidx.compose.material3.ButtonDefaults.outlinedButtonColors (Button.kt:1338)");
        }
        // Same pattern as buttonColors, but reads and fills the outlined slot of the dt0.
        n90 colors = resolveOutlinedColors(r74.a.a(composer, 6));
        if (vz0.j()) {
            vz0.l();
        }
        return colors;
    }

    public final n90 textButtonColors(sz0 composer, int changed) {
        if (vz0.j()) {
            vz0.m(1880341584, changed, -1, "androidx.compose.material3.ButtonDefaults.textButtonColors (Button.kt:1382)");
        }
        // Same pattern again, using the text slot.
        n90 colors = resolveTextColors(r74.a.a(composer, 6));
        if (vz0.j()) {
            vz0.l();
        }
        return colors;
    }
}
