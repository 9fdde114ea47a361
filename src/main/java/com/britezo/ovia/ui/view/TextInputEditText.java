/*
 * A Material text input that applies one of the app's fonts, chosen by an integer code from its
 * XML attribute or from setFont, plus a fixed extra line spacing. The chosen Font is kept in a
 * static field shared by all instances, but each setFont call writes it before using it, so each
 * view still gets the font it asked for.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.Font;

public class TextInputEditText extends com.google.android.material.textfield.TextInputEditText {

    private static Font font = Font.PRIMARY;

    private int fontAttribute;

    /**
     * Without attributes fontAttribute stays 0, which falls to the default branch and gives
     * PRIMARY.
     */
    public TextInputEditText(Context context) {
        super(context);

        applyDefaults();
    }

    public TextInputEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TextInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.EditText, defStyle, R.style.OviaTextView);

        try {

            // Without the attribute the code is 10, which setFont maps to PRIMARY.
            fontAttribute = a.getInt(R.styleable.TextInputEditText_font, 10);

        } finally {
            a.recycle();
        }

        applyDefaults();
    }

    private void applyDefaults() {
        // In the layout editor no font is loaded, so the preview keeps the stock typeface.
        if (!isInEditMode()) {
            setFont(fontAttribute);
        }

        // Adds 3 px between lines and keeps the normal multiplier of 1.
        super.setLineSpacing(3.0f, 1.0f);
    }

    public void setFont(int fontType) {
        // Unknown codes and 10 both give PRIMARY; codes 1 to 6 select the other fonts.
        switch (fontType) {
            default:
                font = Font.PRIMARY;
                break;
            case 1:
                font = Font.BLACK;
                break;
            case 2:
                font = Font.MEDIUM;
                break;
            case 3:
                font = Font.MEDIUM_PRO;
                break;
            case 4:
                font = Font.AWESOME;
                break;
            case 5:
                font = Font.ICONS;
                break;
            case 6:
                font = Font.ANIMALS;
                break;
            case 10:
                font = Font.PRIMARY;
                break;
        }
        if (!isInEditMode()) {
            setTypeface(font.getTypeface(getContext()));
        }
    }

}
