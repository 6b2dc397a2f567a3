/*
 * Models a layout guideline: a zero-thickness line positioned either by a fixed offset from the
 * parent's start, a fixed offset from its end, or a percent. The line is tied to one anchor, top
 * for horizontal or left for vertical. addToSolver turns the chosen mode into solver constraints,
 * or pins a position fixed earlier by setAnchorPosition. updateFromSolver then reads the solved
 * value back into the widget's bounds.
 */
package unnamed;

public class Guideline2 extends LayoutWidget {
  /**
   * Set by setAnchorPosition and reported as resolved on both axes; addToSolver clears it after
   * using the fixed value once.
   */
  public boolean dirty;

  /**
   * percent, begin and end use -1 for unset; each setter clears the other two.
   */
  public float percent = -1;

  public int begin = -1;

  public int end = -1;

  public Anchor anchor = topAnchor;

  /**
   * 0 gives a horizontal line placed along y on the top anchor; 1 gives a vertical line placed
   * along x on the left anchor.
   */
  public int orientation = 0; // HORIZONTAL;

  public int position = 0;

  public boolean enabled = true;

  /**
   * Every anchor slot points at the single guide anchor, so any lookup through listAnchors reaches
   * it.
   */
  public Guideline2() {
    anchors.clear();
    anchors.add(anchor);
    int len = listAnchors.length;
    for (int i = 0; i < len; i++) {
      listAnchors[i] = anchor;
    }
  }

  public int getGuideOrientation() {
    return orientation;
  }

  @Override
  public boolean isResolvedVertically() {
    return dirty;
  }

  public int getGuideBegin() {
    return begin;
  }

  public int getGuideEnd() {
    return end;
  }

  public float getGuidePercent() {
    return percent;
  }

  @Override
  public Anchor findAnchor(Anchor.Type type) {
    // Only the anchor type matching the orientation returns the guide anchor; all other types
    // return null.
    switch (type) {
      case LEFT:
      case RIGHT:
        if (orientation == 1) {
          return anchor;
        }
        return null;
      case TOP:
      case BOTTOM:
        if (orientation == 0) {
          return anchor;
        }
        return null;
      default:
        return null;
    }
  }

  @Override
  public void addToSolver(LinearSolver system, boolean finalPass) {
    LayoutWidget container = (WidgetContainer) getParent();
    // A guideline without a container adds no constraints.
    if (container == null) {
      return;
    }
    Anchor beginAnchor = container.findAnchor(Anchor.Type.LEFT);
    Anchor endAnchor = container.findAnchor(Anchor.Type.RIGHT);
    // Index 0 of dimensionBehaviors is checked for vertical lines; the orientation 0 branch
    // replaces this with index 1 and switches to top and bottom anchors.
    boolean parentWrapContent = parent != null && parent.dimensionBehaviors[0] == LayoutWidget.DimensionBehaviour.WRAP_CONTENT;
    if (orientation == 0) {
      beginAnchor = container.findAnchor(Anchor.Type.TOP);
      endAnchor = container.findAnchor(Anchor.Type.BOTTOM);
      parentWrapContent = parent != null && parent.dimensionBehaviors[1] == LayoutWidget.DimensionBehaviour.WRAP_CONTENT;
    }
    // an already resolved position is fixed directly
    if (dirty && anchor.hasFinalValue()) {
      SolverVariable guide = system.createObjectVariable(anchor);
      system.setFixedValue(guide, anchor.getFinalValue());
      if (begin != -1) {
        if (parentWrapContent) {
          // With a wrap-content parent, the parent's end must stay at or past the guide, so the
          // parent grows to include it.
          system.addGreaterThan(system.createObjectVariable(endAnchor), guide, 0, 5);
        }
      } else if (end != -1 && parentWrapContent) {
        SolverVariable parentEnd = system.createObjectVariable(endAnchor);
        system.addGreaterThan(guide, system.createObjectVariable(beginAnchor), 0, 5);
        system.addGreaterThan(parentEnd, guide, 0, 5);
      }
      // Clearing the flag makes the next pass fall back to the begin, end or percent constraints.
      dirty = false;
      return;
    }
    // Mode precedence is begin, then end, then percent.
    if (begin != -1) {
      SolverVariable guide = system.createObjectVariable(anchor);
      // Strength 8 equality, for example begin = 20 gives guide = parent start + 20; the
      // wrap-content inequalities use the weaker strength 5.
      system.addEquality(guide, system.createObjectVariable(beginAnchor), begin, 8);
      if (parentWrapContent) {
        system.addGreaterThan(system.createObjectVariable(endAnchor), guide, 0, 5);
      }
    } else if (end != -1) {
      SolverVariable guide = system.createObjectVariable(anchor);
      SolverVariable parentEnd = system.createObjectVariable(endAnchor);
      // The offset is negated, so end = 30 gives guide = parent end - 30.
      system.addEquality(guide, parentEnd, -end, 8);
      if (parentWrapContent) {
        system.addGreaterThan(guide, system.createObjectVariable(beginAnchor), 0, 5);
        system.addGreaterThan(parentEnd, guide, 0, 5);
      }
    } else if (percent != -1) {
      // Percent mode builds its row from the guide anchor, the parent's end anchor and the
      // fraction.
      system.addConstraint(LinearSolver.createRowDimensionPercent(system, system.createObjectVariable(anchor), system.createObjectVariable(endAnchor), percent));
    }
  }

  @Override
  public void updateFromSolver(LinearSolver system, boolean finalPass) {
    if (getParent() == null) {
      return;
    }
    // A vertical line takes x = position and the parent's full height; a horizontal line takes y =
    // position and the parent's full width.
    int position = system.getObjectVariableValue(anchor);
    if (orientation == 1) {
      setX(position);
      setY(0);
      setHeight(getParent().getHeight());
      setWidth(0);
    } else {
      setX(0);
      setY(position);
      setWidth(getParent().getWidth());
      setHeight(0);
    }
  }

  @Override
  public boolean allowedInBarrier() {
    return true;
  }

  @Override
  public boolean isResolvedHorizontally() {
    return dirty;
  }

  public void setGuideEnd(int value) {
    // Values not above -1 are ignored and leave the current mode unchanged.
    if (value > -1) {
      percent = -1;
      begin = -1;
      end = value;
    }
  }

  public void setGuidePercent(float value) {
    if (value > -1) {
      percent = value;
      begin = -1;
      end = -1;
    }
  }

  public void setGuideBegin(int begin) {
    if (begin > -1) {
      percent = -1;
      this.begin = begin;
      end = -1;
    }
  }

  public void setOrientation(int orientation) {
    // An unchanged orientation returns early, so the anchor lists are not rebuilt.
    if (this.orientation == orientation) {
      return;
    }
    this.orientation = orientation;
    // Switching orientation moves the guide to the other anchor and repoints every anchor slot at
    // it.
    anchors.clear();
    if (this.orientation == 1) {
      anchor = leftAnchor;
    } else {
      anchor = topAnchor;
    }
    anchors.add(anchor);
    int len = listAnchors.length;
    for (int i = 0; i < len; i++) {
      listAnchors[i] = anchor;
    }
  }

  public Anchor getAnchor() {
    return anchor;
  }

  public void setAnchorPosition(int position) {
    // Pins the anchor's final value; the next addToSolver fixes the guide there instead of
    // applying the mode constraints.
    this.anchor.setFinalValue(position);
    this.dirty = true;
  }
}
