/*
 * Fixes the edges of a child widget that matches its parent by adding equalities to a linear
 * constraint system, one axis at a time. An axis is fixed only when the parent is not wrap-content
 * on that axis. The class also provides a bit-mask test.
 */
package unnamed;

import android.view.View;

public abstract class WidgetBounds {
	public static boolean[] flags = new boolean[3];

	/**
	 * True only when every bit of i is set in m. For example, m = 0b110 with i = 0b010 gives true,
	 * while i = 0b011 gives false. i = 0 always gives true.
	 */
	public static final boolean hasFlag(int m, int i) {
		return (m & i) == i;
	}

	public static void applyMatchParent(ConstraintWidgetContainer cp, LinearSystem linearSystem, ConstraintWidget child) {
		// Match Parent Width
		child.mHorizontalResolution = -1;
		// Both resolutions are reset to -1 first, so an axis that is not fixed below keeps -1 and
		// only a fixed axis is set to 2.
		child.mVerticalResolution = -1;
		// In the dimension behaviour arrays, index 0 is the horizontal axis and index 1 is the
		// vertical axis.
		if (cp.mListDimensionBehaviors[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && child.mListDimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
			int left = child.mLeft.mMargin;
			// The right edge is measured from the parent's left edge. For example, width 400 with
			// margins 16 and 24 gives left 16 and right 376.
			int right = cp.getWidth() - child.mRight.mMargin;
			child.mLeft.mSolverVariable = linearSystem.createObjectVariable(child.mLeft);
			child.mRight.mSolverVariable = linearSystem.createObjectVariable(child.mRight);
			linearSystem.addEquality(child.mLeft.mSolverVariable, left);
			linearSystem.addEquality(child.mRight.mSolverVariable, right);
			child.mHorizontalResolution = 2;
			child.setHorizontalDimension(left, right);
		}

		// Match Parent Height
		if (cp.mListDimensionBehaviors[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && child.mListDimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
			int top = child.mTop.mMargin;
			int bottom = cp.getHeight() - child.mBottom.mMargin;
			child.mTop.mSolverVariable = linearSystem.createObjectVariable(child.mTop);
			child.mBottom.mSolverVariable = linearSystem.createObjectVariable(child.mBottom);
			linearSystem.addEquality(child.mTop.mSolverVariable, top);
			linearSystem.addEquality(child.mBottom.mSolverVariable, bottom);

			// The baseline is fixed at top plus the baseline distance only when that distance is
			// positive or the child is GONE.
			if (child.mBaselineDistance > 0 || child.getVisibility() == View.GONE) {
				child.mBaseline.mSolverVariable = linearSystem.createObjectVariable(child.mBaseline);
				linearSystem.addEquality(child.mBaseline.mSolverVariable, top + child.mBaselineDistance);
			}

			child.mVerticalResolution = 2;
			child.setVerticalDimension(top, bottom);
		}
	}
}
