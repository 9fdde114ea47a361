/*
 * Adapts a shared article categories screen. It asks for category type 13, ignores load errors and
 * titles the activity once the view is built. Each tapped category goes either to a health plan
 * screen or to its article list.
 */
package com.dordevan.pregnancy.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.model.ArticleCategory;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;

import articles.ui.ArticlesByCategoryFragment;
import com.britezo.pregnancy.R;

public class ArticleCategoriesFragment extends com.britezo.ovia.ui.fragment.ArticleCategoriesFragment {

    @Override
    public String getScreenName() {
        return "ArticleCategoriesFragment";
    }

    @Override
    protected int getCategoryType() {
        return 13;
    }

    @Override
    protected void onLoadError(RestError e) {
        // Load errors are not reported on this screen.
    }

    @Override
    protected void onCategoryTapped(ArticleCategory category) {
        // The superclass handling runs first, and then this method picks the destination.
        super.onCategoryTapped(category);
        // A locked category whose type is 13, the value getCategoryType returns, opens the health
        // plan screen; any other category opens its articles with arguments built from the
        // category.
        if ((category.getType() == 13) && category.isLocked()) {
            BaseFragmentHolderActivity.startWithFragment(getActivity(),
                    "HealthPlanFragment");
        } else {
            BaseFragmentHolderActivity.startWithArguments(
                    getActivity(),
                    "ArticlesByCategoryFragment",
                    ArticlesByCategoryFragment.argsForCategory(category)
            );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.article_categories_title));
    }
}
