/*
 * Binds CriticalAlertVH's date, text and two button containers by id. All four are required, so a
 * layout missing any of them fails at lookup with an exception naming the field. reset returns the
 * four fields to null.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class CriticalAlertVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.timeline.CriticalAlertVH target, Object source) {
    target.mDate = (TextView) finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mText = (TextView) finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mLeftBtnContainer = finder.findRequiredView(source, R.id.leftBtnContainer, "field 'mLeftBtnContainer'");
    target.mRightBtnContainer = finder.findRequiredView(source, R.id.rightBtnContainer, "field 'mRightBtnContainer'");
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.timeline.CriticalAlertVH target) {
    target.mDate = null;
    target.mText = null;
    target.mLeftBtnContainer = null;
    target.mRightBtnContainer = null;
  }
}
