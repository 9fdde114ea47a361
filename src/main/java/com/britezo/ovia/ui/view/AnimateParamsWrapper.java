/*
 * Gives a view's layout height a setter that ObjectAnimator can drive by property name; each call
 * writes the height and reapplies the params.
 */
package com.britezo.ovia.ui.view;

import android.view.View;
import android.view.ViewGroup;

public class AnimateParamsWrapper {

    private View view;

    public AnimateParamsWrapper(View view) {
        this.view = view;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
