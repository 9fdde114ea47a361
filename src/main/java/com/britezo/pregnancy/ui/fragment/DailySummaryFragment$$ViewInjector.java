/*
 * Binds and unbinds the eight view fields of DailySummaryFragment. inject looks up each view by
 * its id in source through the ButterKnife finder and casts it to the field's type. reset sets the
 * same fields back to null, so the two methods must stay in step, field for field.
 */
package com.britezo.pregnancy.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.ui.view.CalendarView;

public class DailySummaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DailySummaryFragment target, Object source) {
    View view;
    // findRequiredView fails on a missing id instead of returning null; the string names the field
    // in that failure.
    view = finder.findRequiredView(source, 2131755245, "field 'mList'");
    target.mList = (ExpandableListView) view;
    view = finder.findRequiredView(source, 2131755246, "field 'mCalendarView'");
    target.mCalendarView = (CalendarView) view;
    view = finder.findRequiredView(source, 2131755250, "field 'mWeeksDays'");
    target.mWeeksDays = (TextView) view;
    view = finder.findRequiredView(source, 2131755013, "field 'mDateLabel'");
    target.mDateLabel = (TextView) view;
    view = finder.findRequiredView(source, 2131755251, "field 'mEditBtn'");
    target.mEditBtn = (TextView) view;
    view = finder.findRequiredView(source, 2131755247, "field 'mCalendarProgress'");
    target.mCalendarProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, 2131755248, "field 'mCalendarEmptyView'");
    // mCalendarEmptyView is declared as a plain View, so it needs no cast.
    target.mCalendarEmptyView = view;
    view = finder.findRequiredView(source, 2131755249, "field 'mCalendarRetry'");
    target.mCalendarRetry = (TextView) view;
  }

  public static void reset(DailySummaryFragment target) {
    target.mList = null;
    target.mCalendarView = null;
    target.mWeeksDays = null;
    target.mDateLabel = null;
    target.mEditBtn = null;
    target.mCalendarProgress = null;
    target.mCalendarEmptyView = null;
    target.mCalendarRetry = null;
  }
}
