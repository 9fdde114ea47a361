/*
 * A checked text view that sets its typeface from the shared primary font when it is created from
 * XML attributes.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.britezo.fonts.Font;

public class CheckedTextView extends android.widget.CheckedTextView {

    private static Font font = Font.PRIMARY;

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(font.get(getContext()));
    }

}
