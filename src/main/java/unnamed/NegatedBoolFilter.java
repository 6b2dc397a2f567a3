package unnamed;

/**
 * Controller that reports the tracked value as constrained when it is {@code false}.
 */
public final class NegatedBoolFilter extends ConstraintController {
    @Override
    public boolean b(WorkSpec workSpec) {
        return workSpec.j.k();
    }

    @Override
    public int d() {
        return this.kind;
    }

    @Override
    public boolean e(Object value) {
        // The cast unboxes the value. A false value maps to true, which marks it as constrained.
        return this.negate((Boolean) value);
    }

    public boolean negate(boolean value) {
        return !value;
    }


    /**
     * Value reported by d().
     */
    public final int kind = 9;

    public NegatedBoolFilter(ConstraintTracker tracker) {
        super(tracker);
    }
}
