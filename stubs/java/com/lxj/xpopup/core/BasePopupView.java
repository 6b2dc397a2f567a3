// Stand-in for the XPopup library (not served here): only the members this app calls. A popup is
// a view laid over the activity's content; show adds it, dismiss removes it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    private boolean showing;
    private Runnable dismissTask;

    public BasePopupView(Context context) {
        super(context);
    }

    public boolean isShow() {
        return showing;
    }

    /** Adds this popup over the content of the activity its context belongs to. */
    public BasePopupView show() {
        if (showing) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("A popup needs an Activity context");
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        return this;
    }

    public void dismiss() {
        if (dismissTask != null) {
            removeCallbacks(dismissTask);
            dismissTask = null;
        }
        if (!showing) return;
        showing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Dismisses after the delay in milliseconds, then runs the runnable. */
    public void delayDismissWith(long delay, Runnable runnable) {
        if (dismissTask != null) removeCallbacks(dismissTask);
        dismissTask = () -> {
            dismissTask = null;
            dismiss();
            if (runnable != null) runnable.run();
        };
        postDelayed(dismissTask, delay);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
