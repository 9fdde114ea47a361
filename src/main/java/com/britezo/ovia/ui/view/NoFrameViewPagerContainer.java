/*
 * A frame that holds a ViewPager, turns off child clipping so the pager can draw beyond its
 * bounds, and forwards touches that reach the frame itself to the pager. onFinishInflate must find
 * the pager among the direct children before any touch arrives, since onTouchEvent uses it without
 * a null check.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class NoFrameViewPagerContainer extends FrameLayout {

    private androidx.viewpager.widget.ViewPager viewPager;

    public NoFrameViewPagerContainer(Context context) {
        super(context);
        setup();
    }

    public NoFrameViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public NoFrameViewPagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched and the first ViewPager found is used; a layout
        // without one fails at inflation with a RuntimeException.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof androidx.viewpager.widget.ViewPager) {
                viewPager = (androidx.viewpager.widget.ViewPager) child;
                break;
            }
        }

        if (viewPager == null) {
            throw new RuntimeException("NoFrameViewPagerContainer should contains ViewPager");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Invalidating the frame, not just the pager, repaints pager content drawn outside the
        // pager's bounds as touches move it.
        invalidate();

        return viewPager.dispatchTouchEvent(ev);
    }
}
