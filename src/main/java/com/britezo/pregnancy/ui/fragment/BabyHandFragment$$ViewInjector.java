/*
 * Binds BabyHandFragment's four view fields from a layout or view source and clears them again.
 * Each lookup is required, so every ID must exist in the layout passed to inject.
 */
package com.britezo.pregnancy.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.ui.view.TextView;

public class BabyHandFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyHandFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
  }

  /**
   * Nulling the fields stops the fragment from holding views after its view is destroyed.
   */
  public static void reset(BabyHandFragment target) {
    target.mTitle = null;
    target.mSubtitle = null;
    target.mImage = null;
    target.mLoading = null;
  }
}
