/*
 * A frame layout used as a header that slides up out of sight and back down by changing its Y
 * translation. The visible flag holds the target state, so repeated show or hide calls do nothing
 * until the state flips. If the view has no height yet, the move waits for the next pre-draw pass
 * and then runs in forced mode, which skips both the no-change check and the wait. The inner
 * scroll detector maps scrolling up to show and scrolling down to hide, then passes the event on
 * to an optional listener.
 */
package com.britezo.ovia.ui.view.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.britezo.ovia.R;

public class FloatingHeaderLayout extends FrameLayout {

    private RecyclerViewScrollDetectorImpl scrollDetector;

    /**
     * Target state, not animation progress; it starts true and changes as soon as a new state is
     * requested.
     */
    private boolean visible;
    private int scrollThreshold;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public FloatingHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatingHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        visible = true;
        scrollThreshold = getResources().getDimensionPixelOffset(R.dimen.fhl_scroll_threshold);
    }


    public void show() {
        showAnimated(true);
    }

    public void hide() {
        hideAnimated(true);
    }

    public void showAnimated(boolean animate) {
        setHeaderShown(true, animate, false);
    }

    public void hideAnimated(boolean animate) {
        setHeaderShown(false, animate, false);
    }

    private void setHeaderShown(final boolean toShow, final boolean animated, boolean force) {
        // Returns early when the state already matches, unless a deferred call forces it.
        if (!(visible != toShow || force)) {
            return;
        }

        // The flag is set before any deferral, so calls made while waiting for layout see the new
        // state and return early.
        visible = toShow;

        int height = getHeight();
        // With zero height the hide offset would be zero, so the move waits until the view is
        // about to draw; the forced retry never waits again, even if the height is still zero.
        if (height == 0 && !force) {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver currentVTO = getViewTreeObserver();
                        if (currentVTO.isAlive()) {
                            // The listener removes itself so it runs once, and returning true lets
                            // the frame draw.
                            currentVTO.removeOnPreDrawListener(this);
                        }
                        setHeaderShown(toShow, animated, true);
                        return true;
                    }
                });
                return;
            }
        }

        int translationY = 0;
        if (!toShow) {
            // Hiding moves the view up by its height plus its top margin; a 120 px header with a
            // 16 px margin gets translationY -136.
            height += getMarginTop();
            translationY -= height;
        }

        // The animated path runs for 200 ms with accelerate-decelerate easing; otherwise the
        // offset is applied at once.
        if (animated) {
            animate()
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .translationY(translationY);
        } else {
            setTranslationY(translationY);
        }
    }

    /**
     * Layout params without margins count as a 0 top margin.
     */
    private int getMarginTop() {
        int marginTop = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            marginTop = ((ViewGroup.MarginLayoutParams) lp).topMargin;
        }
        return marginTop;
    }

    public RecyclerViewScrollDetectorImpl getScrollDetector() {
        return scrollDetector;
    }

    /**
     * Shows the header on upward scroll and hides it on downward scroll before notifying the
     * listener, if one is set.
     */
    private class RecyclerViewScrollDetectorImpl extends RecyclerViewScrollDetector {

        private ScrollDirectionListener listener;

        FloatingHeaderLayout headerLayout;

        @Override
        public void onScrollUp() {
            headerLayout.show();
            if (listener != null) {
                listener.onScrollUp();
            }
        }

        @Override
        public void onScrollDown() {
            headerLayout.hide();
            if (listener != null) {
                listener.onScrollDown();
            }
        }
    }

}
