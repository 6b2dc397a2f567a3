/*
 * Sets whether a StaticLayout.Builder takes line spacing from fallback fonts, passing the flag
 * through unchanged.
 */
package unnamed;

import android.text.StaticLayout;

public final class LayoutBuilderHelper {
    public static final LayoutBuilderHelper INSTANCE = new LayoutBuilderHelper();

    public static final void applyLineSpacingFallbacks(StaticLayout.Builder $this$applyLineSpacingFallbacks, boolean useFallbacks) {
        $this$applyLineSpacingFallbacks.setUseLineSpacingFromFallbacks(useFallbacks);
    }
}
