/*
 * Binds and unbinds CategoryVH's view fields. inject finds the label, reset and switcher views by
 * id in the source, casts each to its field type, and requires every one to be present. reset sets
 * all three fields back to null.
 */
package com.britezo.pregnancy.ui.fragment.goals;

import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.R;

public class CategoryVH$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CategoryVH target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.label, "field 'mLabel'");
        target.mLabel = (TextView) view;
        view = finder.findRequiredView(source, R.id.reset, "field 'mReset'");
        target.mReset = (TextView) view;
        view = finder.findRequiredView(source, R.id.switcher, "field 'mSwitcher'");
        target.mSwitcher = (ViewSwitcher) view;
    }

    public static void reset(CategoryVH target) {
        target.mLabel = null;
        target.mReset = null;
        target.mSwitcher = null;
    }
}
