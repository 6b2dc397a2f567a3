/*
 * Gives static aliases for SsfPayArtworkView's styleable array and its source attribute index.
 */
package unnamed;

public final class ArtworkAttrs {
    public static final int[] styleable = com.welvefen.safesky.R.styleable.SsfPayArtworkView;
    public static final int source = com.welvefen.safesky.R.styleable.SsfPayArtworkView_source;
}
