/*
 * Lets a RecyclerView item be swiped sideways to dismiss it. On down it finds the child under the
 * finger and asks canDismiss whether it may be swiped, and a VelocityTracker is created only when
 * the answer is yes. Its presence marks a live gesture for move, up and cancel. A move counts as a
 * swipe once the horizontal distance passes minSwipeDistance and stays more than twice the
 * vertical distance. The item then follows the finger and fades. On up it is dismissed if dragged
 * past half the width or flung in the drag direction. A dismissed item slides off, then its height
 * collapses, and pendingCount holds the batch until the last collapse ends. The batch is then
 * reported in descending order and its views are restored.
 */
package com.britezo.ovia.ui.view.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.SystemClock;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class SwipeDismissRecyclerViewTouchListener implements View.OnTouchListener {

    /**
     * Duration used for the slide-off, snap-back and height collapse animations.
     */
    private long animationDuration;
    /**
     * Filled in lazily from the RecyclerView width; it drives the half-width threshold, the
     * slide-off distance and the fade rate.
     */
    private int viewWidth;

    /**
     * Fling bounds in pixels per second, matching computeCurrentVelocity(1000).
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Set to plus or minus minSwipeDistance when a swipe starts, so the item does not jump by the
     * threshold distance.
     */
    private int swipeOffset;
    private int minSwipeDistance;

    private RecyclerView recyclerView;
    private DismissCallbacks callbacks;

    /**
     * Raw screen coordinates of the down event; they are zeroed when a gesture ends.
     */
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    /**
     * Adapter position of the touched item, or -1 when none is pending.
     */
    private int downPosition;
    private View downView;
    /**
     * While true, down does not start tracking and moves are ignored.
     */
    private boolean paused;

    /**
     * Count of dismisses whose animations have not finished; pendingDismisses builds up until it
     * reaches zero.
     */
    private int pendingCount;
    private List<PendingDismissData> pendingDismisses;

    public interface DismissCallbacks {

        /**
         * Called to determine whether the item at the given position may be swiped away
         * @return true to allow the swipe
         */
        boolean canDismiss(int position);

        /**
         *
         * @param reverseSortedPositions
         *            An array of positions to dismiss, sorted in descending
         *            order.
         */
        void onDismiss(RecyclerView rrv, int[] reverseSortedPositions);
    }

    /**
     * Returns true only for moves during a swipe, so taps and vertical scrolls still reach the
     * RecyclerView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;

        // Width is 0 before layout, so the lookup repeats on each event until it is at least 2.
        if (viewWidth < 2) {
            viewWidth = recyclerView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("SwipeDismissRecyclerViewTouchListener", "ACTION_DOWN, isPaused->"+paused);

                if (!paused) {
                    // Look for the view
                    Rect rect = new Rect();

                    int childCount = recyclerView.getChildCount();
                    int[] listViewCoords = new int[2];
                    recyclerView.getLocationOnScreen(listViewCoords);

                    // Hit rects are in RecyclerView coordinates, so the list's screen position is
                    // subtracted; a list at (0,200) and a raw touch at (50,450) give (50,250).
                    int x = (int) event.getRawX() - listViewCoords[0];
                    int y = (int) event.getRawY() - listViewCoords[1];

                    // The first child whose hit rect contains the point is used.
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        child.getHitRect(rect);
                        if (rect.contains(x, y)) {
                            downView = child;
                            break;
                        }
                    }

                    if (downView != null) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        downPosition = recyclerView.getChildAdapterPosition(downView);
                        // Items that may not be dismissed get no tracker, so the rest of the
                        // gesture is ignored.
                        if (callbacks.canDismiss(downPosition)) {
                            velocityTracker = VelocityTracker.obtain();
                            velocityTracker.addMovement(event);
                        } else {
                            downView = null;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.d("SwipeDismissRecyclerViewTouchListener", "ACTION_CANCEL");

                // Only a swiped item is animated back; the tracking state is reset in every case.
                if (velocityTracker != null) {
                    if (downView != null && swiping) {
                        // cancel
                        downView.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationDuration)
                                .setListener(null);
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downX = 0;
                    downY = 0;
                    downView = null;
                    downPosition = -1;
                    swiping = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.d("SwipeDismissRecyclerViewTouchListener", "ACTION_UP");

                if (velocityTracker != null) {
                    float deltaX = event.getRawX() - downX;
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float absVelocityX = Math.abs(velocityX);
                    float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                    boolean dismiss = false;
                    boolean dismissRight = false;
                    // With viewWidth 1080 the threshold is 540 (integer division), so a swiped
                    // drag of -600 dismisses to the left.
                    if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                        dismiss = true;
                        dismissRight = deltaX > 0;
                    } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                            && absVelocityY < absVelocityX && swiping) {
                        // dismiss only if flinging in the same direction as
                        // dragging
                        dismiss = (velocityX < 0) == (deltaX < 0);
                        // A short drag can still be dismissed by a fling; deltaX 100 with
                        // velocityX 2000 within bounds and vertical speed 300 dismisses to the
                        // right.
                        dismissRight = velocityTracker.getXVelocity() > 0;
                    }
                    // A position of -1 blocks a dismiss left over after a batch has been reported.
                    if (dismiss && downPosition != -1) {
                        // dismiss
                        final View downView = this.downView; // downView gets null'd
                        // before animation ends
                        final int downPosition = this.downPosition;
                        // Counted before the slide starts, so the batch waits for this item's
                        // collapse as well.
                        ++pendingCount;
                        if (downView != null) {
                            downView.animate()
                                    .translationX(dismissRight ? viewWidth : -viewWidth)
                                    .alpha(0)
                                    .setDuration(animationDuration)
                                    .setListener(
                                            new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Once the slide ends, the row's height collapses.
                                                    animateDismiss(downView, downPosition);
                                                }
                                            });
                        }
                    } else {
                        // cancel
                        if (downView != null) {
                            downView.animate()
                                    .translationX(0)
                                    .alpha(1)
                                    .setDuration(animationDuration)
                                    .setListener(null);
                        }
                    }
                    // Clears all gesture state so the next down starts fresh.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downX = 0;
                    downY = 0;
                    downView = null;
                    downPosition = -1;
                    swiping = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a down on a dismissable item started tracking.
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;

                Log.i("SwipeDismissRecyclerViewTouchListener", "deltaX: " + deltaX);

                // With minSwipeDistance 24, deltaX 40 and deltaY 15 give 15 < 20, so the swipe
                // starts and parents are kept from intercepting.
                if (Math.abs(deltaX) > minSwipeDistance && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeOffset = (deltaX > 0 ? minSwipeDistance : -minSwipeDistance);
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                }

                if (swiping) {
                    // Translation is the drag minus the offset (40 - 24 = 16). Alpha falls by 2 *
                    // |deltaX| / width, clamped to 0..1, so at width 1000 a 250 px drag gives 0.5
                    // and half the width gives 0.
                    downView.setTranslationX(deltaX - swipeOffset);
                    downView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    handled = true;
                }
                break;
        }

        return handled;
    }

    /**
     * Shrinks the row's layout height to 1 px and records it for the batch report, along with its
     * original height for the restore.
     */
    private void animateDismiss(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1)
                .setDuration(animationDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the last animation of a batch to finish reports it.
                --pendingCount;
                if (pendingCount == 0) {
                    // No active animations, process all pending dismisses.
                    // Sort by descending position
                    Collections.sort(pendingDismisses);

                    // After sorting, positions 3, 7 and 5 become [7, 5, 3]; each index is copied
                    // as is, so the loop direction does not change the order.
                    int[] dismissPositions = new int[pendingDismisses.size()];
                    for (int i = pendingDismisses.size() - 1; i >= 0; i--) {
                        dismissPositions[i] = pendingDismisses.get(i).position;
                    }

                    callbacks.onDismiss(recyclerView, dismissPositions);

                    // Reset downPosition to avoid MotionEvent.ACTION_UP trying to start a dismiss
                    // again with a stale position
                    downPosition = -1;

                    ViewGroup.LayoutParams lp;
                    // Alpha, translation and height are restored on each view so that it appears
                    // full-size when RecyclerView reuses it.
                    for (PendingDismissData pendingDismiss : pendingDismisses) {
                        // Reset view presentation
                        pendingDismiss.view.setAlpha(1f);
                        pendingDismiss.view.setTranslationX(0);
                        lp = pendingDismiss.view.getLayoutParams();
                        lp.height = pendingDismiss.originalHeight;
                        pendingDismiss.view.setLayoutParams(lp);
                    }

                    // Send a cancel event to the RecyclerView to cancel possible drag/press
                    long now = SystemClock.uptimeMillis();
                    // A cancel event at (0,0) clears any press or drag the RecyclerView may still
                    // be tracking.
                    MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    recyclerView.dispatchTouchEvent(cancelEvent);

                    // Empties the batch so the next dismiss starts a new one.
                    pendingDismisses.clear();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the new height and reapplies the params, which triggers a
                // relayout.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        // The original height is saved before shrinking so the view can be restored after the
        // report.
        PendingDismissData pendingDismissData = new PendingDismissData(dismissPosition, dismissView);
        pendingDismissData.originalHeight = originalHeight;
        pendingDismisses.add(pendingDismissData);
        animator.start();
    }

    /**
     * Sorts in descending order: with this at 3 and other at 7, the result is 4 > 0, so 7 sorts
     * first.
     */
    class PendingDismissData implements Comparable<PendingDismissData> {
        public int position;
        public View view;
        public int originalHeight;

        public PendingDismissData(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public int compareTo(PendingDismissData other) {
            // Sort by descending position
            return other.position - position;
        }
    }
}
