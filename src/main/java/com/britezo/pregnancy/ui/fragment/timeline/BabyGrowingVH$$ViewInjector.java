/*
 * Looks up BabyGrowingVH's image and title by id into its fields and fails with an exception
 * naming the field when either id is absent; reset sets both back to null.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class BabyGrowingVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.timeline.BabyGrowingVH target, Object source) {
    target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.timeline.BabyGrowingVH target) {
    target.mImage = null;
    target.mTitle = null;
  }
}
