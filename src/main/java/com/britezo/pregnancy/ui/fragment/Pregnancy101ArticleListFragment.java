/*
 * Article list whose factory puts a category's type and display title into the arguments. Enlarged
 * videos open in PregnancyVideoActivity.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.britezo.ovia.model.ArticleCategory;
import com.britezo.ovia.ui.fragment.ArticleListFragment;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.pregnancy.ui.activity.PregnancyVideoActivity;

/**
 * Fragment which shows pregnancy articles
 */

public class Pregnancy101ArticleListFragment extends ArticleListFragment {

    public static Pregnancy101ArticleListFragment newInstance(
            ArticleCategory category, Resources res) {
        Pregnancy101ArticleListFragment instance = new Pregnancy101ArticleListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", category.getType());
        // Uses the category's own title when it is non-empty and otherwise falls back to its title
        // resource. A null title counts as empty.
        args.putString("category_title", TextUtils.isEmpty(category.getTitle())?
                res.getString(category.getTitleResId()) : category.getTitle());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onEnlargeVideo(VideoDescriptor v) {
        PregnancyVideoActivity.start(getActivity(), v);
    }
}
