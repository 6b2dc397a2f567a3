/*
 * Derives a layout's intrinsic sizes from its own measure method instead of separate logic. Each
 * default method wraps every child in a MeasurableWrapper tagged with a Min or Max bound and the
 * Width or Height dimension. It then runs measure once with constraints that fix only the cross
 * axis, and reads back the width or height of the outcome.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface IntrinsicMeasurePolicy {
    /**
     * The only method implementers must supply; all four intrinsic queries reuse it.
     */
    MeasureOutcome measure(LayoutProvider layoutProvider, List list, long constraints);

    default int maxIntrinsicWidth(IntrinsicContext measureScope, List list, int height) {
        // Presized to the child count; the wrapped list keeps the children's order.
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int index = 0; index < size; index++) {
            arrayList.add(new MeasurableWrapper((IntrinsicChild) list.get(index), IntrinsicBound.Max, IntrinsicDimension.Width));
        }
        // Mask 7 marks the first three arguments as defaulted, so only the fourth, height, is
        // applied explicitly.
        return measure(new IntrinsicScope(measureScope, measureScope.getLayoutDirection()), arrayList, ConstraintsFactory.create$default(0, 0, 0, height, 7, null)).getWidth();
    }
    default int minIntrinsicWidth(IntrinsicContext measureScope, List list, int height) {
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int index = 0; index < size; index++) {
            arrayList.add(new MeasurableWrapper((IntrinsicChild) list.get(index), IntrinsicBound.Min, IntrinsicDimension.Width));
        }
        return measure(new IntrinsicScope(measureScope, measureScope.getLayoutDirection()), arrayList, ConstraintsFactory.create$default(0, 0, 0, height, 7, null)).getWidth();
    }
    default int maxIntrinsicHeight(IntrinsicContext measureScope, List list, int width) {
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int index = 0; index < size; index++) {
            arrayList.add(new MeasurableWrapper((IntrinsicChild) list.get(index), IntrinsicBound.Max, IntrinsicDimension.Height));
        }
        // Mask 13 marks the first, third and fourth arguments as defaulted, so only the second,
        // width, is applied explicitly.
        return measure(new IntrinsicScope(measureScope, measureScope.getLayoutDirection()), arrayList, ConstraintsFactory.create$default(0, width, 0, 0, 13, null)).getHeight();
    }
    default int minIntrinsicHeight(IntrinsicContext measureScope, List list, int width) {
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int index = 0; index < size; index++) {
            arrayList.add(new MeasurableWrapper((IntrinsicChild) list.get(index), IntrinsicBound.Min, IntrinsicDimension.Height));
        }
        return measure(new IntrinsicScope(measureScope, measureScope.getLayoutDirection()), arrayList, ConstraintsFactory.create$default(0, width, 0, 0, 13, null)).getHeight();
    }
}
