/*
 * A view group that holds one content child and adds an image view above it, revealed as the user
 * drags the content down. Interception starts a drag only when the finger moves down past the
 * touch slop while the content cannot scroll up. onTouchEvent then moves the content by half the
 * finger travel, with damped overshoot, and onLayout places both children from currentOffset.
 * Releasing past the refresh height animates the content to rest at refreshHeight, starts the
 * animated drawable and notifies the listener; otherwise, or when refreshing is turned off, a
 * reset animation returns it to zero. The animations run on the refresh image, but they move the
 * content.
 */
package com.britezo.ovia.ui.view.refreshview;

import com.britezo.pregnancy.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import androidx.core.content.ContextCompat;

import java.io.IOException;

import timber.log.Timber;

public class PullToRefreshView extends ViewGroup {

    /**
     * Called for refreshes started by a pull gesture, not for ones started through setRefreshing.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private boolean isBeingDragged;
    private int activePointerId;

    /**
     * Y where the drag began. A second pointer going down shifts it so the pulled distance carries
     * over.
     */
    private float initialMotionY;
    /**
     * Image height plus the top and bottom offsets, in pixels. It is both the rest position of the
     * content while refreshing and the pull needed to trigger a refresh.
     */
    private int refreshHeight;

    /**
     * The content child, found lazily by ensureTarget.
     */
    private View target;
    private ImageView refreshView;

    private OnRefreshListener refreshCallback;
    /**
     * Whether refreshAnimationListener calls the listener when the move to the refresh position
     * ends.
     */
    private boolean notifyOnRefresh;
    private boolean refreshing;

    /**
     * Padding the content had when it was first found. The reset animation adds the content's
     * shrinking top to the bottom value.
     */
    private int targetPaddingTop;
    private int targetPaddingBottom;
    private int targetPaddingStart;
    private int targetPaddingEnd;

    /**
     * Current top of the content in pixels. onLayout places both children from it.
     */
    private int currentOffset;

    private int fromOffset;
    /**
     * pullDistance captured when an animation starts, so it can be interpolated toward 1 or 0.
     */
    private float fromDragPercent;
    /**
     * Pull as a fraction of refreshHeight, e.g. 0.5 when the content is half revealed. It also
     * scales the reset duration.
     */
    private float pullDistance;

    /**
     * Drawable frame offset captured at the start of an animation.
     */
    private int drawableOffset = 0;
    private OviaGifDrawable refreshDrawable;
    private Interpolator interpolator;
    private int touchSlop;

    /**
     * Moves the content from fromOffset to refreshHeight. It computes the absolute top for this
     * frame and applies only the difference from the current top, since offsetTopAndBottom is
     * relative. Example: with fromOffset 300 and refreshHeight 200, interpolatedTime 0.5 gives
     * newTop 250.
     */
    private final Animation refreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            int oldTop = target.getTop();
            int newTop = fromOffset +
                    (int) ((refreshHeight - fromOffset) * interpolatedTime);

            int offset = newTop - oldTop;

            // Moves the pull fraction linearly from its start value to 1.
            pullDistance = fromDragPercent - (fromDragPercent - 1) * interpolatedTime;
            setTargetOffset(offset, true);
        }
    };

    /**
     * Moves the content back to top 0. updateRefresh is false, so the drawable frame does not
     * follow.
     */
    private final Animation resetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            int oldTop = target.getTop();
            // Example: fromOffset 200 at interpolatedTime 0.25 gives newTop 150.
            int newTop = fromOffset - (int) (fromOffset * interpolatedTime);

            pullDistance = fromDragPercent * (1.0f - interpolatedTime);

            int offset = newTop - oldTop;

            // Adds the remaining offset to the original bottom padding. At the end, newTop is 0
            // and the padding is back to its stored values.
            target.setPadding(
                    targetPaddingStart,
                    targetPaddingTop,
                    targetPaddingEnd,
                    targetPaddingBottom + newTop);

            updateTargetOffset(offset, true, false);
        }
    };

    /**
     * After a reset, stops the drawable, syncs currentOffset with the content's top and clears the
     * frame offset.
     */
    private Animation.AnimationListener resetListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshDrawable != null) {
                refreshDrawable.stop();
            }
            currentOffset = target.getTop();
            drawableOffset = 0;
        }
    };

    /**
     * Runs when the move to the refresh position ends, and is also called directly when no move is
     * needed. It records the drawable frame for the new position. It then either starts the
     * drawable and notifies the listener, or starts the reset if refreshing is no longer set.
     */
    private final Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshDrawable != null) {
                drawableOffset =
                        refreshDrawable.frameForOffset((float) currentOffset / refreshHeight);
            }
            if (refreshing) {
                if (refreshDrawable != null) {
                    refreshDrawable.start();
                }
                // notifyOnRefresh is true only for refreshes started by a pull gesture.
                if (notifyOnRefresh && refreshCallback != null) {
                    refreshCallback.onRefresh();
                }
            } else {
                animateToStart();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Reads the drawable, background colour and top and bottom offsets from XML attributes, then
     * builds the refresh image view as the first child.
     */
    public PullToRefreshView(Context context, AttributeSet attr) {
        super(context, attr);

        TypedArray a =
                context.obtainStyledAttributes(attr, R.styleable.PullToRefreshView);

        // -1 marks an absent attribute and selects the default icon.
        int drawableResId = a.getResourceId(R.styleable.PullToRefreshView_refreshDrawable, -1);

        int bgColor = a.getColor(
                R.styleable.PullToRefreshView_refreshBackground,
                ContextCompat.getColor(context, R.color.refreshBackgroundColor));

        int topOffset = a.getDimensionPixelSize(R.styleable.PullToRefreshView_topOffset, 0);
        int bottomOffset = a.getDimensionPixelSize(R.styleable.PullToRefreshView_bottomOffset, 0);

        a.recycle();

        interpolator = new DecelerateInterpolator(2f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // The local holds whichever drawable is shown. The field is set only for the animated
        // drawable, so frame updates are skipped for the default icon.
        Drawable refreshDrawable;

        if (drawableResId == -1) {
            refreshDrawable = ContextCompat.getDrawable(context, R.drawable.refreshIcon);
        } else {
            try {
                this.refreshDrawable =
                        new OviaGifDrawable(context.getResources(), drawableResId);
                refreshDrawable = this.refreshDrawable;
            } catch (IOException e) {
                Timber.e(e);
                refreshDrawable = ContextCompat.getDrawable(context, R.drawable.refreshIcon);
            }
        }

        // Example: a 120 px drawable with offsets 20 and 10 gives refreshHeight 150.
        refreshHeight = refreshDrawable.getMinimumHeight();
        refreshHeight += topOffset + bottomOffset;

        refreshView = new ImageView(context);
        refreshView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        refreshView.setBackgroundColor(bgColor);
        refreshView.setImageDrawable(refreshDrawable);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight);
        refreshView.setLayoutParams(params);

        // Added before any content child, and ensureTarget skips it by identity.
        addView(refreshView);

        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    /**
     * Moves the content and lets the drawable frame follow.
     */
    private void setTargetOffset(int offset, boolean requiresUpdate) {
        updateTargetOffset(offset, requiresUpdate, true);
    }

    /**
     * Shifts the content by a relative offset and reads the resulting top back into currentOffset.
     * With updateRefresh, the drawable frame follows the fraction of refreshHeight revealed.
     * requestLayout makes onLayout re-place both children from currentOffset.
     */
    private void updateTargetOffset(int offset, boolean requiresUpdate, boolean updateRefresh) {
        target.offsetTopAndBottom(offset);
        currentOffset = target.getTop();
        if (updateRefresh && refreshDrawable != null) {
            refreshDrawable.setFrameOffset(currentOffset / (float) refreshHeight, drawableOffset);
        }
        if (requiresUpdate) {
            requestLayout();
        }
    }

    private void animateToRefreshPosition() {
        // The local value shadows the field. A zero distance means the target is already in place,
        // so nothing animates and the listener is called directly.
        int target = currentOffset - refreshHeight;

        if (target == 0) {
            refreshAnimationListener.onAnimationEnd(refreshAnimation);
            return;
        }

        // Captures the drawable frame at the current pull so the animation continues from it.
        if (refreshDrawable != null) {
            drawableOffset = refreshDrawable.frameForOffset(currentOffset / (float) refreshHeight);
        }

        fromOffset = currentOffset;
        fromDragPercent = pullDistance;

        // Fixed at 700 ms, while the reset duration scales with the pull.
        long duration = 700;
        // Cancels any reset in progress first, so the two animations do not both move the content.
        resetAnimation.cancel();
        refreshAnimation.reset();
        refreshAnimation.setDuration(duration);
        refreshAnimation.setInterpolator(interpolator);
        refreshAnimation.setAnimationListener(refreshAnimationListener);
        refreshView.clearAnimation();
        // The animation runs on the refresh image only to drive applyTransformation, which does
        // the actual movement by offsetting the content.
        refreshView.startAnimation(refreshAnimation);
    }

    private void animateToStart() {
        if (refreshDrawable != null) {
            drawableOffset =
                    refreshDrawable.frameForOffset(currentOffset / (float) refreshHeight);
        }

        fromOffset = currentOffset;
        fromDragPercent = pullDistance;
        long duration = 700;
        // Scales with the pull, e.g. pullDistance 0.5 gives 350 ms and 1.0 gives 700 ms. A pull
        // near zero gives an almost instant reset.
        duration = Math.abs((long) (duration * fromDragPercent));

        refreshAnimation.cancel();
        resetAnimation.reset();
        resetAnimation.setDuration(duration);
        resetAnimation.setInterpolator(interpolator);
        resetAnimation.setAnimationListener(resetListener);
        refreshView.clearAnimation();
        refreshView.startAnimation(resetAnimation);
    }

    private boolean canChildScrollUp() {
        // Direction -1 asks whether the content can still scroll toward its top.
        return ViewCompat.canScrollVertically(target, -1);
    }

    /**
     * Chooses the content child once, on the first measure, layout or refresh change, and stores
     * its padding for the reset animation. The loop does not stop at a match, so with several
     * other children the last one is chosen.
     */
    private void ensureTarget() {
        if (target == null) {
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != refreshView) {
                        target = child;
                        targetPaddingBottom = target.getPaddingBottom();
                        targetPaddingStart = target.getPaddingStart();
                        targetPaddingEnd = target.getPaddingEnd();
                        targetPaddingTop = target.getPaddingTop();
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when the pointer id is not in the event, and callers treat -1 as no position.
     */
    private float getMotionEventY(MotionEvent event, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Example: if index 0 lifted, tracking moves to index 1; any other index moves it to
            // index 0.
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts while disabled, while the content can still scroll up, or during a
        // refresh.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the drag state. A zero offset leaves the content in place but
                // re-syncs currentOffset and requests layout.
                setTargetOffset(0, true);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;

                final float initialMotionY = getMotionEventY(ev, activePointerId);

                if (initialMotionY == -1) {
                    return false;
                }
                this.initialMotionY = initialMotionY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }

                final float y = getMotionEventY(ev, activePointerId);

                if (y == -1) {
                    return false;
                }

                final float yDiff = y - this.initialMotionY;
                // Only downward movement beyond the touch slop starts a drag. With a slop of 8, a
                // move of 10 px down intercepts, while any upward move never does.
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                break;
        }
        // Returning true takes the rest of the gesture from the content and routes it to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (target == null) {
            return;
        }

        // The content is placed at currentOffset with the full inner size. The image's bottom is
        // the content's top, and Math.min keeps the image's top at or above zero. With
        // refreshHeight 150 and currentOffset 200, the image stretches from 0 to 200.
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int childLeft = getPaddingStart();
        final int childTop = getPaddingTop();
        final int childRight = getPaddingEnd();
        final int childBottom = getPaddingBottom();

        target.layout(
                childLeft,
                currentOffset,
                childLeft + width - childRight,
                currentOffset + height - childTop - childBottom);

        refreshView.layout(
                childLeft,
                Math.min(0, currentOffset - refreshHeight),
                childLeft + width - childRight,
                currentOffset
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target == null) {
            return;
        }

        // Both children get the full inner size here, and onLayout then sets the image's visible
        // height.
        target.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingEnd() - getPaddingStart(),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));

        refreshView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingEnd() - getPaddingStart(),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Without an active drag, events go to the default handling.
        if (!isBeingDragged) {
            return super.onTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            // A new finger takes over tracking, and initialMotionY shifts so the pulled distance
            // stays the same. Example: pulled 100 with the new finger at 400 sets initialMotionY
            // to 300.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(ev);
                final float pulled = getMotionEventY(ev, activePointerId) - initialMotionY;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                initialMotionY = MotionEventCompat.getY(ev, index) - pulled;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activePointerId == -1) {
                    return false;
                }

                final float y = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                // Only half the finger travel counts, so with refreshHeight 150 a release must be
                // more than 300 px below the start to refresh.
                final float overScroll = (y - initialMotionY) * 0.5f;
                isBeingDragged = false;

                if (overScroll > refreshHeight) {
                    setRefreshingInternal(true, true);
                } else {
                    // Sets the flag directly rather than through setRefreshingInternal, so the
                    // reset runs even though refreshing was already false.
                    refreshing = false;
                    animateToStart();
                }
                activePointerId = -1;
                return false;

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final float offset = MotionEventCompat.getY(ev, pointerIndex);
                final float rawScroll = (offset - initialMotionY) * 0.5f;
                // pullDistance keeps the raw fraction, which may be negative or above 1.
                float scrollPercent = rawScroll / refreshHeight;
                pullDistance = scrollPercent;

                // Dragging above the start point leaves the content where it is.
                if (scrollPercent < 0) {
                    return false;
                }

                // Up to refreshHeight, the content follows half the finger travel directly.
                float strokeScroll = Math.min(1.0f, Math.abs(scrollPercent));

                // Pulling beyond the refresh height adds a damped extra movement
                float extraOs = Math.abs(rawScroll) - refreshHeight;
                // The overshoot is capped at twice refreshHeight, scaled to 0 to 0.5 and passed
                // through 2(x - x²), so the extra movement tops out at a quarter of refreshHeight.
                // Example: refreshHeight 100 and rawScroll 300 give extraOs 200, slingshot 0.5,
                // tension 0.5 and extraMove 25, so targetY is 125.
                float tensionSlingshot = Math.min(extraOs, refreshHeight * 2) / refreshHeight;
                tensionSlingshot = (float) Math.max(0, tensionSlingshot) / 4f;
                float tensionPercent = (float) (tensionSlingshot - Math.pow(tensionSlingshot, 2)) * 2;
                float extraMove = refreshHeight * tensionPercent / 2.0f;
                int targetY = (int) ((refreshHeight * strokeScroll) + extraMove);

                // Passes the difference because the offset is relative to the current top.
                setTargetOffset(targetY - currentOffset, true);

                return true;
        }
        // Any other action during a drag is consumed.
        return true;
    }

    public void setOnRefreshListener(OnRefreshListener callback) {
        refreshCallback = callback;
    }

    /**
     * Calls through here never notify the listener, and a call that matches the current state does
     * nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            notifyOnRefresh = false;
            setRefreshingInternal(refreshing, false);
        }
    }

    /**
     * Needs the content child before animating, since the animations move it. The flag is set
     * before animating because refreshAnimationListener may run at once and reads it.
     */
    private void setRefreshingInternal(boolean refreshing, boolean notifyListener) {
        if (this.refreshing != refreshing) {
            notifyOnRefresh = notifyListener;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                animateToRefreshPosition();
            } else {
                animateToStart();
            }
        }
    }
}
