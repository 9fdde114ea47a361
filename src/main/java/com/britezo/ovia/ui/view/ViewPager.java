package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own ViewPager, which the month pager extends. Written for this build: the first commit
 * names the class but does not hold it. It is a plain androidx ViewPager.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
