package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' own TextView (written for this build: the first commit names the class but does
 * not hold it). It is the app's TextView, com.britezo.ovia.ui.view.TextView, under the name those
 * screens import and cast to.
 */
public class TextView extends com.britezo.ovia.ui.view.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
