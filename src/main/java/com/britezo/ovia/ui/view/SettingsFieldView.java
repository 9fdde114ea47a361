package com.britezo.ovia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One row of the older settings and profile screens: the field's title (the layout's android:text)
 * and its current value at the end of the row. Written for this build: the first commit names the
 * class but does not hold it.
 */
public class SettingsFieldView extends LinearLayout {

    private final android.widget.TextView titleView;
    private final android.widget.TextView valueView;

    public SettingsFieldView(Context context) {
        this(context, null);
    }

    public SettingsFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        titleView = new android.widget.TextView(context);
        valueView = new android.widget.TextView(context);
        valueView.setGravity(Gravity.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public CharSequence getValue() {
        return valueView.getText();
    }

    /**
     * The error is shown on the value (null clears it).
     */
    public void setError(CharSequence error) {
        valueView.setError(error);
    }

    public CharSequence getError() {
        return valueView.getError();
    }

    /**
     * The listener runs when the row is tapped.
     */
    public void setOnFieldClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
