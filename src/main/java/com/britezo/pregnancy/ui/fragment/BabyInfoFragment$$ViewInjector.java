/*
 * Binds the baby-info dialog's views to its fields and click handler. inject looks up each
 * required view in the given source and stores it on the target. reset clears the same six fields
 * so the views can be released.
 */
package com.britezo.pregnancy.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class BabyInfoFragment$$ViewInjector {
  /**
   * findRequiredView gets a description of each field, so a missing id fails with a message naming
   * the field.
   */
  public static void inject(ButterKnife.Finder finder, final BabyInfoFragment target, Object source) {
    target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mSubtitle = (TextView) finder.findRequiredView(source, 2131755151, "field 'mSubtitle'");
    target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mNineMonth = finder.findRequiredView(source, 2131755181, "field 'mNineMonth'");
    target.mThisWeek = finder.findRequiredView(source, 2131755180, "field 'mThisWeek'");
    View view;
    // One lookup serves both the mPickTheme field and its listener, and each tap is forwarded to
    // pickTheme with the tapped view.
    view = finder.findRequiredView(source, 2131755182, "field 'mPickTheme' and method 'pickTheme'");
    target.mPickTheme = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View clicked
      ) {
        target.pickTheme(clicked);
      }
    });
  }

  public static void reset(BabyInfoFragment target) {
    target.mTitle = null;
    target.mSubtitle = null;
    target.mImage = null;
    target.mNineMonth = null;
    target.mThisWeek = null;
    target.mPickTheme = null;
  }
}
