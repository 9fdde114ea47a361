/*
 * Fills CommonUi's six view fields from the source by id. The top line, icon, date and text are
 * required; the schedule and actions views may be absent and are then left null, which is why
 * CommonUi checks those two fields before use. reset nulls all six.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class CommonUi$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.timeline.CommonUi target, Object source) {
    target.mTopLine = finder.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mIcon = (TextView) finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mTypeTitle = (TextView) finder.findOptionalView(source, R.id.schedule, "field 'mTypeTitle'");
    target.mDate = (TextView) finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mText = (TextView) finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mActions = (TextView) finder.findOptionalView(source, R.id.actions, "field 'mActions'");
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.timeline.CommonUi target) {
    target.mTopLine = null;
    target.mIcon = null;
    target.mTypeTitle = null;
    target.mDate = null;
    target.mText = null;
    target.mActions = null;
  }
}
