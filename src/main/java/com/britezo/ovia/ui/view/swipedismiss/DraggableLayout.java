/*
 * A RecyclerView that takes over a touch gesture from its children once the finger moves sideways
 * past the system touch slop, and keeps it until the gesture ends. Distance is measured in raw
 * screen X from the down point. While it owns the gesture, its first move shows a short toast, and
 * every move counts as handled.
 */
package com.britezo.ovia.ui.view.swipedismiss;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

public class DraggableLayout extends RecyclerView {

    /**
     * True from the moment a move passes the slop until up or cancel, so later moves are
     * intercepted without checking distance again.
     */
    private boolean dragging;
    private int touchSlop;
    private float downX;
    /**
     * Limits the toast to once per gesture; it is reset on each down.
     */
    private boolean moveToastShown;

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public DraggableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                moveToastShown = false;
                // Raw X stays in screen coordinates, so scrolling or translating the list does not
                // affect the distance.
                downX = ev.getRawX();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return true;
                }

                // With a slop of 16 px, a down at x=100 and a move to x=120 gives 20 > 16, so the
                // gesture is intercepted.
                if (horizontalDistance(ev) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;

        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!moveToastShown) {
                    moveToastShown = true;
                    Toast.makeText(getContext(), "Moving intercepted in the parent", Toast.LENGTH_SHORT).show();
                }

                // Moves are reported as handled whatever the RecyclerView returns, so it keeps
                // receiving the gesture.
                handled = true;
                super.onTouchEvent(ev);
                break;
            default:
                handled = super.onTouchEvent(ev);
                break;
        }

        return handled;
    }

    private int horizontalDistance(MotionEvent ev) {
        return Math.abs((int)(ev.getRawX() - downX));
    }
}
