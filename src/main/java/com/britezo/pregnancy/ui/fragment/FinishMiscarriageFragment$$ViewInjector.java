/*
 * Binds the miscarriage-finish screen. inject stores the date text view on the target and wires
 * three required views to handlers that start a new pregnancy, reset the account or open fertility
 * tracking. reset clears only the date field, because no field holds the three clickable views.
 */
package com.britezo.pregnancy.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.TextView;

public class FinishMiscarriageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FinishMiscarriageFragment target, Object source) {
    target.mMiscarriageDate = (TextView) finder.findRequiredView(source, 2131755395, "field 'mMiscarriageDate'");
    View view;
    // The shared view variable is reassigned for each of the three views, and each listener calls
    // its target method directly.
    view = finder.findRequiredView(source, 2131755396, "method 'onStartNewPregnancy'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View clicked
      ) {
        target.onStartNewPregnancy();
      }
    });
    view = finder.findRequiredView(source, 2131755397, "method 'onResetAccount'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View clicked
      ) {
        target.onResetAccount();
      }
    });
    view = finder.findRequiredView(source, 2131755398, "method 'onStartFertilityClicked'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View clicked
      ) {
        target.onStartFertilityClicked();
      }
    });
  }

  public static void reset(FinishMiscarriageFragment target) {
    target.mMiscarriageDate = null;
  }
}
