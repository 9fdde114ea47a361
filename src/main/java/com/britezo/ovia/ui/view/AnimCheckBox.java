package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box whose state can change with or without its check animation. Written for this build:
 * the first commit names the class but does not hold it.
 */
public class AnimCheckBox extends AppCompatCheckBox {

    public AnimCheckBox(Context context) {
        super(context);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the state; with animate false the box jumps to it at once (a bound row shows its state
     * without replaying the animation).
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
