/*
 * Binds SettingsFragment's annotated views and click handlers to a view hierarchy through
 * ButterKnife's Finder, and clears the bindings again. inject looks up each view with
 * findRequiredView, stores five of them in the fragment's fields and gives two others listeners
 * that forward clicks to onResetClicked and onDeleteClicked. The description strings name the
 * field or method in the error ButterKnife raises when a required view is absent. reset nulls only
 * the five fields; the click listeners stay on their views.
 */
package com.britezo.pregnancy.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.SettingsFieldView;
import com.britezo.ovia.ui.view.TextView;

public class SettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.SettingsFragment target, Object source) {
    // Reused for both click-handler lookups, since those views are not kept in fields.
    View view;
    target.mUnitPrefsView = (SettingsFieldView) finder.findRequiredView(source, 2131755433, "field 'mUnitPrefsView'");
    target.mEmailSettingsView = (SettingsFieldView) finder.findRequiredView(source, 2131755434, "field 'mEmailSettingsView'");
    target.mPushNotificationsView = (SettingsFieldView) finder.findRequiredView(source, 2131755435, "field 'mPushNotificationsView'");
    target.mDevicesView = (SettingsFieldView) finder.findRequiredView(source, 2131755436, "field 'mDevicesView'");
    target.mTermsView = (TextView) finder.findRequiredView(source, 2131755439, "field 'mTermsView'");
    view = finder.findRequiredView(source, 2131755437, "method 'onResetClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onResetClicked();
        }
      });
    view = finder.findRequiredView(source, 2131755438, "method 'onDeleteClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onDeleteClicked();
        }
      });
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.SettingsFragment target) {
    target.mUnitPrefsView = null;
    target.mEmailSettingsView = null;
    target.mPushNotificationsView = null;
    target.mDevicesView = null;
    target.mTermsView = null;
  }
}
