package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each new vertical scroll position (written for this build from
 * its callers, the blood pressure rulers: the first commit names the class but does not hold it).
 */
public class ResponsiveScrollView extends ScrollView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(t, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int scrollY, int previousScroll);
    }
}
