/*
 * Named parameter span that keeps an offset, a scale and lower and upper bounds, and answers value
 * queries at a date through a zs7 tree seeded with the offset. The constructor rejects scales too
 * close to zero. evaluate picks relative or absolute mode from absoluteMode, and relative mode
 * reads the tree through getSegmentCount and root.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueSpan {
    public zs7 root;
    public zs7 tree;
    public double offset;
    public double scale;
    public m0 lastMember;
    public final List listeners;
    public String name;
    public boolean frozen;
    public double lower;
    public double upper;
    public boolean absoluteMode;

    public ValueSpan(String name, double offset, double scale, double lower, double upper) {
        // The check uses <=, so a scale exactly equal to DoubleUlps.SUBNORMAL_SCALE is rejected as
        // well, and the error gets the name and the scale.
        if (MathUtils2.abs(scale) <= DoubleUlps.SUBNORMAL_SCALE) {
            ErrorThrower.throwError(ErrorCode.TOO_SMALL_SCALE_FOR_PARAMETER, new Object[]{name, scale});
            throw null;
        }
        this.name = name;
        // The tree label is "Span", then the name, then the character 0; the name drag gives
        // Spandrag0.
        this.tree = new zs7("Span" + name + '0');
        this.offset = offset;
        this.scale = scale;
        this.lower = lower;
        this.upper = upper;
        this.lastMember = null;
        this.root = new zs7(offset);
        this.frozen = false;
        this.listeners = new ArrayList();
        this.absoluteMode = false;
    }

    public String getName() {
        return name;
    }

    public int getSegmentCount() {
        return root.f();
    }

    public m0[] getPoints() {
        ArrayList points = new ArrayList();
        // Collects m() from each node, starting at getRoot().d().e() and following h() until null;
        // an empty chain gives an empty array.
        for (zs7.c node = getRoot().d().e(); node != null; node = node.h()) {
            points.add(node.m());
        }
        return (m0[]) points.toArray(new m0[0]);
    }

    public zs7 getRoot() {
        return root;
    }

    public void setFrozen(boolean z) {
        isFrozen();
        this.frozen = z;
        Iterator it = this.listeners.iterator();
        if (it.hasNext()) {
            ObjectChecks.check(it.next());
            throw null;
        }
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(" = ");
        sb.append(this.root.c(m0.G));
        return sb.toString();
    }

    // 返回给定日期的参数值
    public double evaluate(m0 absoluteDate) {
        // absoluteMode starts false and nothing in this class sets it, so relative evaluation is
        // the default path.
        return absoluteMode ? evaluateAbsolute(absoluteDate) : evaluateRelative(absoluteDate);
    }

    public double evaluateAbsolute(m0 absoluteDate) {
        throw new UnsupportedOperationException();
    }

    public double evaluateRelative(m0 absoluteDate) {
        int segmentCount = getSegmentCount();
        // With one segment, the single stored value is returned without consulting the date;
        // otherwise the tree is queried at the date. Both casts expect Double values.
        if (segmentCount == 1) {
            return (Double) root.d().c();
        }
        return (Double) root.c(absoluteDate);
    }
}
