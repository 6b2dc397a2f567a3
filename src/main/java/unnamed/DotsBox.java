/*
 * Lays out a horizontal row of three copies of the same dot symbol with a spacer between each
 * pair.
 */
package unnamed;

/**
 * Lays out three dots separated by fixed spacing.
 */
public class DotsBox extends Renderer {

    public DotsBox() {
    }

    @Override
    public RenderResult layout(RenderContext context) {
        // A single dot layout and a single spacer result are each added more than once.
        RenderResult dot = SymbolRegistry.getSymbol("ldotp").layout(context);
        HorizontalBox box = new HorizontalBox(dot, 0f, 4);
        RenderResult space = (new SpacerBox(5, 0f, 4f, 0f)).layout(context);
        box.add(space);
        box.add(dot);
        box.add(space);
        box.add(dot);

        final float width = box.getWidth();
        final float height = box.getHeight();
        box.setX(0);
        // The vertical offset is the row's width plus its height, read after all five children are
        // added.
        box.setY(width + height);
        return box;
    }
}
