/*
 * Binds the profile screen's views to ProfileFragment's fields and sets up their clicks. inject
 * looks up each view in source through the ButterKnife finder, casts it to the field's type and
 * stores it on target. It also sets a listener that forwards each click to the fragment's
 * fieldOnClick or onBottomButtonClicked. reset nulls the same fields again. The fragment calls
 * ButterKnife.inject from onCreateView and ButterKnife.reset from onDestroyView, so the fields are
 * non-null only between those two calls.
 */
package com.britezo.pregnancy.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class ProfileFragment$$ViewInjector {
  /**
   * Every lookup here is required: if a view is missing from source, findRequiredView fails, and
   * the quoted text names the field and method for that failure's message. The local view is
   * reused for each lookup, so each listener is attached before the next lookup overwrites it.
   */
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.ProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755409, "field 'mFirstNameView' and method 'fieldOnClick'");
    // The cast throws ClassCastException if the layout has a different view type under this id;
    // the same holds for every cast below.
    target.mFirstNameView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    // Each anonymous listener captures target, so the fragment stays reachable for as long as the
    // view holds the listener. All fifteen settings fields share fieldOnClick, which tells them
    // apart by the clicked view's id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // p0 is the clicked view itself, passed on so the fragment can switch on its id.
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755410, "field 'mLastNameView' and method 'fieldOnClick'");
    target.mLastNameView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755411, "field 'mEmailView' and method 'fieldOnClick'");
    target.mEmailView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755412, "field 'mChangePassword' and method 'fieldOnClick'");
    target.mChangePassword = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755413, "field 'mBirthdateView' and method 'fieldOnClick'");
    target.mBirthdateView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755414, "field 'mZipCodeView' and method 'fieldOnClick'");
    target.mZipCodeView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755415, "field 'mDueDateView' and method 'fieldOnClick'");
    target.mDueDateView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    // Height is looked up before pre-pregnancy weight. The order does not matter, because each
    // lookup only sets its own field and listener.
    view = finder.findRequiredView(source, 2131755417, "field 'mHeightView' and method 'fieldOnClick'");
    target.mHeightView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755416, "field 'mPrePregnancyWeightView' and method 'fieldOnClick'");
    target.mPrePregnancyWeightView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755418, "field 'mHealthcareView' and method 'fieldOnClick'");
    target.mHealthcareView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755419, "field 'mPartnerNameView' and method 'fieldOnClick'");
    target.mPartnerNameView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755420, "field 'mPartnerEmailView' and method 'fieldOnClick'");
    target.mPartnerEmailView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755421, "field 'mHowManyBabiesView' and method 'fieldOnClick'");
    target.mHowManyBabiesView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755422, "field 'mBabyNicknameView' and method 'fieldOnClick'");
    target.mBabyNicknameView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755423, "field 'mBabySexView' and method 'fieldOnClick'");
    target.mBabySexView = (com.britezo.ovia.ui.view.SettingsFieldView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fieldOnClick(p0);
        }
      });
    // This button both fills a field and routes its click to onBottomButtonClicked, the same
    // handler used by the two field-less views below.
    view = finder.findRequiredView(source, 2131755426, "field 'mCyvaLorButton' and method 'onBottomButtonClicked'");
    target.mCyvaLorButton = (com.britezo.ovia.ui.view.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBottomButtonClicked(p0);
        }
      });
    // The privacy text view gets no click listener here; the fragment adds its links later in
    // setupPrivacyText.
    view = finder.findRequiredView(source, 2131755427, "field 'mPrivacyView'");
    target.mPrivacyView = (com.britezo.ovia.ui.view.TextView) view;
    // These two views are looked up only to attach a click listener. Nothing keeps them on target,
    // so reset has nothing to null for them.
    view = finder.findRequiredView(source, 2131755424, "method 'onBottomButtonClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBottomButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755425, "method 'onBottomButtonClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBottomButtonClicked(p0);
        }
      });
  }

  /**
   * Nulls the seventeen fields set by inject, so the fragment no longer refers to views from a
   * view tree that onDestroyView has torn down. The click listeners stay on the views themselves
   * and are not removed here.
   */
  public static void reset(com.britezo.pregnancy.ui.fragment.ProfileFragment target) {
    target.mFirstNameView = null;
    target.mLastNameView = null;
    target.mEmailView = null;
    target.mChangePassword = null;
    target.mBirthdateView = null;
    target.mZipCodeView = null;
    target.mDueDateView = null;
    target.mHeightView = null;
    target.mPrePregnancyWeightView = null;
    target.mHealthcareView = null;
    target.mPartnerNameView = null;
    target.mPartnerEmailView = null;
    target.mHowManyBabiesView = null;
    target.mBabyNicknameView = null;
    target.mBabySexView = null;
    target.mCyvaLorButton = null;
    target.mPrivacyView = null;
  }
}
