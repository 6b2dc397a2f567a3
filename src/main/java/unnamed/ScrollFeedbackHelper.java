/*
 * Sends scroll limit and progress events to the platform ScrollFeedbackProvider where one exists,
 * and to a no-op sink otherwise. The choice is made once in the constructor and kept in the final
 * feedback field, so the report methods never check the OS version themselves.
 */
package unnamed;

import android.os.Build;
import android.view.ScrollFeedbackProvider;
import android.view.View;

public class ScrollFeedbackHelper {
    public final Feedback feedback;

    public interface Feedback {
        void onScrollLimit(int type, int dimension, int direction, boolean limit);
        void onScrollProgress(int type, int from, int to, int distance);
    }

    /**
     * Wraps a provider created for the given view and forwards each call unchanged.
     */
    public static class PlatformFeedback implements Feedback {
        public final ScrollFeedbackProvider provider;

        public PlatformFeedback(android.view.View view) {
            this.provider = ScrollFeedbackProvider.createProvider(view);
        }

        @Override
        public void onScrollLimit(int type, int dimension, int direction, boolean limit) {
            this.provider.onScrollLimit(type, dimension, direction, limit);
        }

        @Override
        public void onScrollProgress(int type, int from, int to, int distance) {
            this.provider.onScrollProgress(type, from, to, distance);
        }
    }

    /**
     * Discards every event, so callers on older releases need no version checks.
     */
    public static class NoOpFeedback implements Feedback {
        public NoOpFeedback() {
        }

        @Override
        public void onScrollLimit(int type, int dimension, int direction, boolean limit) {
        }

        @Override
        public void onScrollProgress(int type, int from, int to, int distance) {
        }
    }

    public ScrollFeedbackHelper(android.view.View view) {
        // ScrollFeedbackProvider was added in API level 35, so it is only created on devices at or
        // above that level.
        if (Build.VERSION.SDK_INT >= 35) {
            this.feedback = new PlatformFeedback(view);
        } else {
            this.feedback = new NoOpFeedback();
        }
    }

    public static ScrollFeedbackHelper create(View view) {
        return new ScrollFeedbackHelper(view);
    }

    /**
     * The four arguments pass through in the same order, whichever implementation was chosen.
     */
    public void reportScrollLimit(int axis, int type, int direction, boolean limit) {
        this.feedback.onScrollLimit(axis, type, direction, limit);
    }

    /**
     * Arguments are forwarded positionally, with no conversion or validation.
     */
    public void reportScrollProgress(int axis, int type, int from, int to) {
        this.feedback.onScrollProgress(axis, type, from, to);
    }
}
