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
     * -1 marks "no colour set yet", so applyTint resolves the theme accent colour only while the
     * field still holds it.
     */
    private int tintColor = -1;

    public OviaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    /**
     * SRC_IN keeps each drawable's shape but replaces its colours. Either drawable may be null, so
     * each one is tinted only if present.
     */
    private void applyTint() {
        if (tintColor == -1) {
            tintColor = ThemeUtils.resolveColor(getContext(), R.color.accentColor);
        }

        if (getIndeterminateDrawable() != null) {
            getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        if (getProgressDrawable() != null) {
            getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setProgressTintColor(@ColorInt int color) {
        tintColor = color;
        applyTint();
    }
}
