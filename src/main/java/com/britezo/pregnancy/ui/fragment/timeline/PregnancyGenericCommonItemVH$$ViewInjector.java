/*
 * Looks up the required top_line view for a PregnancyGenericCommonItemVH and stores it in
 * mTopLine; ButterKnife fails when the view is missing, and reset clears the field.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;

public class PregnancyGenericCommonItemVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PregnancyGenericCommonItemVH target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mTopLine = view;
  }

  public static void reset(PregnancyGenericCommonItemVH target) {
    target.mTopLine = null;
  }
}
