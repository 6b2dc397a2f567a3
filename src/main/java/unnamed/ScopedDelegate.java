/*
 * Renderer wrapper that renders its delegate on a context that has a copied, disabled state and
 * the fixed depth given at construction.
 */
package unnamed;

public class ScopedDelegate extends Renderer {

    public Renderer delegate;
    public int depth;

    public ScopedDelegate(Renderer renderer, int i) {
        delegate = renderer;
        depth = i;
    }

    @Override
    public RenderResult render(RenderContext renderContext) {
        RenderContext scopedContext = renderContext.withState(renderContext.getState().copy());
        scopedContext.getState().setEnabled(false);
        int savedDepth = scopedContext.getDepth();
        scopedContext.setDepth(depth);
        RenderResult render = delegate.render(scopedContext);
        // Restores the depth read before rendering; if the delegate throws, this step does not
        // run.
        scopedContext.setDepth(savedDepth);
        return render;
    }
}
