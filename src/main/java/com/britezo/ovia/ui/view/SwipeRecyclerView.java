/*
 * A RecyclerView that hands horizontal drags to a swipe-to-dismiss touch listener. Down events
 * reach the listener from onInterceptTouchEvent, which also records where the touch started. Once
 * a move goes further sideways than the touch slop, the view intercepts the gesture, so later
 * events arrive in onTouchEvent. onTouchEvent passes every non-down event to the listener before
 * falling back to normal scrolling.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.britezo.ovia.ui.view.swipedismiss.SwipeDismissRecyclerViewTouchListener;

public class SwipeRecyclerView extends RecyclerView {
    private int touchSlop;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    /**
     * May be null, and every use checks for that. The listener sees the down event in
     * onInterceptTouchEvent and later events in onTouchEvent.
     */
    SwipeDismissRecyclerViewTouchListener swipeListener;
    private float downX;

    private void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Log.w(SwipeRecyclerView.class.getSimpleName(), "onInterceptTouchEvent");
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                if (swipeListener != null) {
                    swipeListener.onTouch(this, e);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Only horizontal distance counts: with a slop of 16 px a move 20 px sideways
                // intercepts, while a purely vertical drag never does.
                int xDiff = (int) Math.abs(e.getX() - downX);
                Log.v(SwipeRecyclerView.class.getSimpleName(), "xDiff: " + xDiff);
                if (xDiff > touchSlop) {
                    Log.i(SwipeRecyclerView.class.getSimpleName(), "Captured events");
                    // Returning true takes the rest of the gesture away from the child views and
                    // routes it to onTouchEvent.
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.w(SwipeRecyclerView.class.getSimpleName(), "onTouchEvent");
        // Down events are skipped here because onInterceptTouchEvent already passed them on, so
        // the listener does not receive the same down twice.
        if (e.getAction() != MotionEvent.ACTION_DOWN
                && swipeListener != null
                && swipeListener.onTouch(SwipeRecyclerView.this, e)
                ) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
