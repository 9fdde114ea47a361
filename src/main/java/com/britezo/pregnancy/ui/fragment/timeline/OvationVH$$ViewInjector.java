/*
 * Binds the required actions view of an OvationVH into mActions as a TextView; inject must run
 * before bind uses it, and reset nulls the reference again.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import com.britezo.pregnancy.R;
import android.view.View;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.TextView;

public class OvationVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OvationVH target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actions, "field 'mActions'");
    target.mActions = (TextView) view;
  }

  public static void reset(OvationVH target) {
    target.mActions = null;
  }
}
