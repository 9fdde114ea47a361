// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served by Maven Central): a feature
// intro step. It shows its custom layout over the activity's content, without the library's
// spotlight drawing, and goes away on a touch when closeOnTouch is set or when hidden. Only the
// members the app calls.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private View focusView;
    private boolean closeOnTouch;
    private int customViewRes;
    private OnViewInflateListener viewInflateListener;
    Runnable dismissListener;

    FancyShowCaseView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** The view the step points at; null when the step points at nothing. */
    public View getFocusView() {
        return focusView;
    }

    /** Shows the step over the activity's content (once). */
    public void show() {
        if (getParent() != null) return;
        if (customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(custom);
            if (viewInflateListener != null) viewInflateListener.onViewInflated(custom);
        }
        setClickable(true);
        setOnClickListener(v -> {
            if (closeOnTouch) hide();
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Takes the step off the screen; a queue then shows its next step. */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        if (dismissListener != null) dismissListener.run();
    }

    /** Hides the step the activity shows, if any. */
    public static void hideCurrent(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof FancyShowCaseView) {
                ((FancyShowCaseView) child).hide();
                return;
            }
        }
    }

    public static class Builder {
        private final FancyShowCaseView view;

        public Builder(Activity activity) {
            view = new FancyShowCaseView(activity);
        }

        public Builder focusOn(View focus) {
            view.focusView = focus;
            return this;
        }

        /** A touch anywhere on the step closes it. */
        public Builder closeOnTouch(boolean closeOnTouch) {
            view.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            view.customViewRes = layoutRes;
            view.viewInflateListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return view;
        }

    }
}
