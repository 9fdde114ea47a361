/*
 * Positions the layout at a y of height × (1 − fraction) in its parent, so a fraction of 0 puts
 * its top one full height down and 1 puts it at y 0. The height is taken from the last size
 * change.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class FractionalRelativeLayout extends RelativeLayout {

    private float yFraction;
    private int height;

    public FractionalRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionalRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize stores the new height and resets the position to that of fraction 0 (y =
        // height), even if a fraction was set before.
        height = h;
        setY(height);
    }

    public float getYFraction() {
        return this.yFraction;
    }

    public void setYFraction(float fraction) {
        Log.i(FractionalRelativeLayout.class.getSimpleName(), "setYFraction: " + fraction);
        this.yFraction = fraction;

        // Example: height 400 and fraction 0.25 give y = 300. Before the first size change the
        // height is 0 and y goes to 0.
        final float translationY = height > 0 ? (height - (height * fraction)) : 0;
        setY(translationY);
    }
}
