package unnamed;

public class GroupedRenderer
  extends Renderer {
  public Renderer delegate;

  public GroupedRenderer(Renderer delegate) {
    super();
    this.delegate = delegate;
  }

  // Renders through the delegate with grouping switched on, then restores the previous setting.
  @Override
  public RenderResult render(RenderContext renderInfo)
  {
    // Saved first, so a nested GroupedRenderer restores its caller's setting instead of switching
    // grouping off.
    boolean group = renderInfo.isGrouped();
    renderInfo.setGrouped(true);
    RenderResult result = delegate.render(renderInfo);
    renderInfo.setGrouped(group);
    return result;
  }
}
