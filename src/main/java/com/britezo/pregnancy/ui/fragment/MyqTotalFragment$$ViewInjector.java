/*
 * Copies the two views MyqTotalFragment needs from its inflated layout into its fields, failing on
 * a missing id, and reset nulls those fields again so a destroyed view is not held.
 */
package com.britezo.pregnancy.ui.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.ui.view.TextView;

public class MyqTotalFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyqTotalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categoryName, "field 'mCategoryNameView'");
    target.mCategoryNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  public static void reset(MyqTotalFragment target) {
    target.mCategoryNameView = null;
    target.viewPager = null;
  }
}
