/*
 * Lazily builds a filled star vector named Filled.Star on a 24 by 24 viewport and caches it in a
 * static field. The outline is one closed path built through nb5 calls, starting at (12, 17.27).
 * It is filled with a solid color from ss0.b.a() at full alpha.
 */
package unnamed;

public abstract class StarIconKt {
    public static c83 cachedStarIcon;

    public static final c83 getFilledStar(a53.a filledIcons) {
        c83 imageVector = cachedStarIcon;

        // A cached icon returns at once; only a call that finds the field null builds one.
        if (imageVector != null) {
            return imageVector;
        }

        c83.a vectorBuilder = new c83.a(
                "Filled.Star",
                kp1.f(24.0f),
                kp1.f(24.0f),
                24.0f,
                24.0f,
                0L,
                0,
                false,
                96,
                null
        );
        int fillMode = BlendModeDefaults.defaultValue();
        q17 solidColor = new q17(ss0.b.a(), null);
        int strokeCap = StrokeCapHolder.StrokeCapType.defaultValue();
        int strokeJoin = StrokeJoinHolder.StrokeJoinType.defaultValue();
        nb5 pathBuilder = new nb5();
        pathBuilder.f(12.0f, 17.27f);
        pathBuilder.d(18.18f, 21.0f);
        pathBuilder.e(-1.64f, -7.03f);
        pathBuilder.d(22.0f, 9.24f);
        pathBuilder.e(-7.19f, -0.61f);
        pathBuilder.d(12.0f, 2.0f);
        pathBuilder.d(9.19f, 8.63f);
        pathBuilder.d(2.0f, 9.24f);
        pathBuilder.e(5.46f, 4.73f);
        pathBuilder.d(5.82f, 21.0f);
        pathBuilder.a();
        c83 starIcon = c83.a.d(vectorBuilder, pathBuilder.c(), fillMode, "", solidColor, 1.0f, null, 1.0f, 1.0f, strokeCap, strokeJoin, 1.0f, 0.0f, 0.0f, 0.0f, 14336, null).f();
        // Stored before returning, so later calls reuse this same object.
        cachedStarIcon = starIcon;
        return starIcon;
    }
}
