/*
 * Binds and unbinds the fragment's expandable list. inject looks up the required view with the id
 * list in the source and stores it in listView, and reset sets it back to null.
 */
package com.britezo.pregnancy.ui.fragment;

import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;

/**
 * ButterKnife view injector for NutritionListFragment.
 *
 */
public class NutritionListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, NutritionListFragment target, Object source) {
        target.listView = (ExpandableListView) finder.findRequiredView(source, R.id.list, "field 'listView'");
    }

    public static void reset(NutritionListFragment target) {
        target.listView = null;
    }
}
