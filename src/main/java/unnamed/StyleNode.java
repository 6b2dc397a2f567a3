/*
 * Style node holding one fixed StyleProps. getContent ignores its context, and render resolves the
 * props against the render state at the context's current depth, then wraps the handle in a
 * NodeWrapper.
 */
package unnamed;

public class StyleNode extends StyleNodeBase {
    public final StyleProps content;

    public StyleNode(StyleProps content) {
        this.content = content;
    }

    @Override
    public StyleProps getContent(PropsContext propsContext) {
        return content;
    }

    @Override
    public RenderResult render(RenderContext renderContext) {
        NodeHandle handle = renderContext.getState()
                .resolve(content, renderContext.getDepth());
        return new NodeWrapper(handle);
    }
}
