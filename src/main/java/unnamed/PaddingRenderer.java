package unnamed;

/**
 * Renderer that forwards chaining and rendering to a RendererDelegate and then sets selected
 * dimensions of the result to zero.
 */
public class PaddingRenderer extends Renderer implements Chainable {

    public RendererDelegate delegate;

    public boolean applyStart = true;
    public boolean applyTop = true;
    public boolean applyEnd = true;

    /**
     * A null child gets a delegate built with no child rather than one that wraps null.
     */
    public PaddingRenderer(Renderer child) {
        if (child == null)
            delegate = new RendererDelegate();
        else
            delegate = new RendererDelegate(child);
    }

    public PaddingRenderer(Renderer child, boolean start, boolean top, boolean end) {
        this(child);
        applyStart = start;
        applyTop = top;
        applyEnd = end;
    }

    @Override
    public void setPrevious(ChainLink newChild) {
        delegate.setPrevious(newChild);
    }

    @Override
    public int getStartType() {
        return delegate.getStartType();
    }

    @Override
    public int getEndType() {
        return delegate.getEndType();
    }

    @Override
    public RenderResult render(RenderContext def) {
        RenderResult res = delegate.render(def);
        // Each false flag replaces the width, height or depth with 0, and the shift is always
        // kept. For example, applyTop false with a height of 1.2 reports a height of 0.
        return new PaddedRenderResult(applyStart ? res.getWidth() : 0, applyTop ? res.getHeight() : 0, applyEnd ? res.getDepth() : 0, res.getShift());
    }
}
