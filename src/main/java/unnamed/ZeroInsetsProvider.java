/*
 * Renderer whose insets are always a new FixedInsetValues of four zeros; the render context is
 * ignored.
 */
package unnamed;

public class ZeroInsetsProvider extends Renderer {
    @Override
    public InsetValues createInsets(RenderContext renderContext) {
        return new FixedInsetValues(0.0F, 0.0F, 0.0F, 0.0F);
    }
}
