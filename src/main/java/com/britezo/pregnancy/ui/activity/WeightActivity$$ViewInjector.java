/*
 * Binds four view fields of WeightActivity by finding required views in the given source through
 * ButterKnife's Finder, and reset sets those fields back to null so the activity no longer refers
 * to the views.
 */
package com.britezo.pregnancy.ui.activity;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.ui.view.ResponsiveHorizontalScrollView;
import com.britezo.pregnancy.ui.view.RulerScaleView;

public class WeightActivity$$ViewInjector {
    /**
     * The last argument of each lookup names the field, so a missing view is reported by field
     * name.
     */
    public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.activity.WeightActivity target, Object source) {
        target.mRuler = (ResponsiveHorizontalScrollView)finder.findRequiredView(source, 2131755831, "field 'mRuler'");
        target.mRulerContents = (RulerScaleView)finder.findRequiredView(source, 2131755832, "field 'mRulerContents'");
        target.mWeight = (EditText)finder.findRequiredView(source, 2131755638, "field 'mWeight'");
        target.mDate = (TextView)finder.findRequiredView(source, 2131755013, "field 'mDate'");
    }

    public static void reset(com.britezo.pregnancy.ui.activity.WeightActivity target) {
        target.mRuler = null;
        target.mRulerContents = null;
        target.mWeight = null;
        target.mDate = null;
    }
}
