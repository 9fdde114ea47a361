/*
 * Connects a GenericAlertVH to its layout: inject looks up nine views by id in source, casts the
 * text and image views to their field types, and stores each one on the holder. reset sets the
 * same nine fields back to null. The holder's constructor reaches inject through
 * ButterKnife.inject, so every field is filled before bind runs.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class GenericAlertVH$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GenericAlertVH target, Object source) {
        // If the layout lacks an id, findRequiredView fails with the quoted field description
        // instead of leaving that field null.
        target.mTypeTitle = (TextView) finder.findRequiredView(source, R.id.type_title, "field 'mTypeTitle'");
        target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mBtnContainer = finder.findRequiredView(source, R.id.btn_container, "field 'mBtnContainer'");
        target.mLeftBtnContainer = finder.findRequiredView(source, R.id.left_btn_container, "field 'mLeftBtnContainer'");
        target.mLeftBtn = (TextView) finder.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn'");
        target.mRightBtnContainer = finder.findRequiredView(source, R.id.right_btn_container, "field 'mRightBtnContainer'");
        target.mRightBtn = (TextView) finder.findRequiredView(source, R.id.right_btn, "field 'mRightBtn'");
        target.mMuteVideoButton = (TextView) finder.findRequiredView(source, R.id.video_mute, "field 'mMuteVideoButton'");
        target.mEnlargeButton = finder.findRequiredView(source, R.id.enlarge_media, "field 'mEnlargeButton'");
    }

    /**
     * Only the fields are cleared, so the holder stops referring to the views; after this, any
     * read of them yields null until inject runs again.
     */
    public static void reset(GenericAlertVH target) {
        target.mTypeTitle = null;
        target.mImage = null;
        target.mBtnContainer = null;
        target.mLeftBtnContainer = null;
        target.mLeftBtn = null;
        target.mRightBtnContainer = null;
        target.mRightBtn = null;
        target.mMuteVideoButton = null;
        target.mEnlargeButton = null;
    }
}
