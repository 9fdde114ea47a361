package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's own TextView, used in layouts and casts across the app. Written for this build: the first
 * commit names the class but does not hold it. It is an AppCompatTextView that can take one of the app's fonts.
 */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the text in one of the app's fonts. */
    public void setFont(com.britezo.fonts.Font font) {
        setTypeface(font.get(getContext()));
    }
}
