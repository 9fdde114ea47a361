/*
 * Tints a ProgressBar's indeterminate and progress drawables with one colour: the theme accent by
 * default, or a colour given later, applied in the constructor and again on every change.
 */
package com.britezo.ovia.ui.view;

import com.britezo.pregnancy.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

import com.britezo.ovia.utils.ThemeUtils;


public class OviaProgressBar extends ProgressBar {

    /**
     * tintColorSet marks whether a colour has been set, so applyTint resolves the theme accent
     * colour only while it is still false.
     */
    private int tintColor = -1;
    private boolean tintColorSet = false;

    public OviaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    /**
     * Resolves the accent only on first use, then filters whichever drawables exist; SRC_IN keeps
     * each drawable's shape and alpha but replaces its colour.
     */
    private void applyTint() {
        if (!tintColorSet) {
            tintColor = ThemeUtils.resolveColor(getContext(), R.color.accentColor);
            tintColorSet = true;
        }

        if (getIndeterminateDrawable() != null) {
            getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        if (getProgressDrawable() != null) {
            getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The flag is set before applyTint runs, so the given colour is kept and the accent is not
     * resolved.
     */
    public void setProgressTintColor(@ColorInt int color) {
        tintColor = color;
        tintColorSet = true;
        applyTint();
    }
}
