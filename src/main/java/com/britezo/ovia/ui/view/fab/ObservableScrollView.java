/*
 * A ScrollView that reports each change of its scroll position to at most one listener, after
 * ScrollView has done its own handling. Setting a listener replaces the previous one, and null
 * stops the reports.
 */
package com.britezo.ovia.ui.view.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, x, y, oldX, oldY);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }


    public interface OnScrollChangedListener{
        void onScrollChanged2(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
