/*
 * Stacks the wrapped content, a small negative space and the font's cedilla symbol in a vertical
 * box, with the symbol set in a box as wide as the content.
 */
package unnamed;

public class CedillaAccentBuilder extends Renderer
{
	public Renderer wrapped;

	public CedillaAccentBuilder(Renderer wrapped)
	{
		this.wrapped = wrapped;
	}
	
	@Override
	public RenderResult render(RenderContext ctx)
	{
		RenderResult wrappedBox = this.wrapped.render(ctx);
		
		VerticalResult hb = new VerticalResult();
		hb.add(wrappedBox);
		
		NodeHandle symbol = ctx.getFont().getSymbol("jlatexmathcedilla", ctx.getStyle());
		float symbolOffset = symbol.getOffset();
		
		RenderResult symbolBox = new NodeWrapper(symbol);
		if(Math.abs(symbolOffset)>1e-07F)
		{
	        RenderResult extraKerning = new HorizontalResult(new SpacerResult(-symbolOffset,0,0,0));
	        extraKerning.add(symbolBox);
	        symbolBox = extraKerning;
		}
		
		RenderResult scaledBox = new HorizontalResult(symbolBox, wrappedBox.getWidth(), 2);
		
		float size = SpaceUnits.size(5, ctx);
		float kerning = size * 0.4f;
		
		hb.add(new SpacerResult(0, -kerning,0,0));
		hb.add(scaledBox);
		
		float spaceV = hb.getHeight() + hb.getDepth();
		// Keeps the total extent but resets the height to the content's height: a total of 12 with
		// content height 7 gives height 7 and depth 5.
		hb.setHeight(wrappedBox.getHeight());
		hb.setDepth(spaceV - wrappedBox.getHeight());
		return hb;
	}
}
