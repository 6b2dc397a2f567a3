/*
 * Renders a group made of the mathnormal 't' glyph, then a rendered OffsetNode shifted by -0.3 in
 * its second argument, then the textapos symbol. All are in the context's style and are added in
 * that order.
 */
package unnamed;

public class TextLabelGroupFactory extends Renderer {
    @Override
    public RenderResult render(RenderContext def) {
        NodeWrapper textParen = new NodeWrapper(
                def.getFonts().getSymbol("textapos", def.getStyle())
        );
        NodeWrapper textMain = new NodeWrapper(
                def.getFonts().getChar('t', "mathnormal", def.getStyle())
        );
        GroupNode res = new GroupNode(textMain);
        res.add(new OffsetNode(0, -0.3f, 0, 0).render(def));
        res.add(textParen);
        return res;
    }
}
