/*
 * Null-tolerant static helpers for an AnimatableHolder: read its value with 0 as the fallback,
 * treat a missing holder as finished, dispose it while returning a fixed null or false, and fetch
 * a holder from the data slot of a Measurable or a ValueHost, giving null when that data is of
 * another type.
 */
package unnamed;

public abstract class AnimatableUtilsKt {
    public static final float getValueOrZero(AnimatableHolder holder) {
        return holder != null ? holder.getValue() : 0.0f;
    }

    public static final boolean isFinished(AnimatableHolder holder) {
        return holder == null || holder.isFinished();
    }

    public static final Animatable disposeAndNull(AnimatableHolder holder) {
        if (holder != null) {
            holder.dispose();
        }
        return null;
    }

    public static final boolean disposeAndFalse(AnimatableHolder holder) {
        disposeAndNull(holder);
        return false;
    }

    public static final AnimatableHolder getAnimatableFromHolder(Measurable measurable) {
        Object data = measurable.getData();
        if (data instanceof AnimatableHolder) {
            return (AnimatableHolder) data;
        }
        return null;
    }

    public static final AnimatableHolder getAnimatableFromHost(ValueHost valueHost) {
        Object data = valueHost.getData();
        if (data instanceof AnimatableHolder) {
            return (AnimatableHolder) data;
        }
        return null;
    }
}
