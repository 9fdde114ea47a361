/*
 * Connects a GenericArticleVH to its layout: inject finds ten views by id in source, casts the
 * image and text views to their field types, and assigns all ten to the holder. reset nulls those
 * ten fields. The holder's constructor runs this through ButterKnife.inject, so bind can rely on
 * every field being set.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class GenericArticleVH$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GenericArticleVH target, Object source) {
        // When an id is missing from the layout, findRequiredView fails with the quoted field name
        // instead of returning null.
        target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mReadMore = (TextView) finder.findRequiredView(source, R.id.read_more, "field 'mReadMore'");
        target.mBtnContainer = finder.findRequiredView(source, R.id.btn_container, "field 'mBtnContainer'");
        target.mLeftBtnContainer = finder.findRequiredView(source, R.id.left_btn_container, "field 'mLeftBtnContainer'");
        target.mLeftBtn = (TextView) finder.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn'");
        target.mRightBtnContainer = finder.findRequiredView(source, R.id.right_btn_container, "field 'mRightBtnContainer'");
        target.mRightBtn = (TextView) finder.findRequiredView(source, R.id.right_btn, "field 'mRightBtn'");
        target.mMuteVideoButton = (TextView) finder.findRequiredView(source, R.id.video_mute, "field 'mMuteVideoButton'");
        target.mButtonEnlarge = finder.findRequiredView(source, R.id.enlarge_media, "field 'mButtonEnlarge'");
    }

    public static void reset(GenericArticleVH target) {
        target.mImage = null;
        target.mTitle = null;
        target.mReadMore = null;
        target.mBtnContainer = null;
        target.mLeftBtnContainer = null;
        target.mLeftBtn = null;
        target.mRightBtnContainer = null;
        target.mRightBtn = null;
        target.mMuteVideoButton = null;
        target.mButtonEnlarge = null;
    }
}
