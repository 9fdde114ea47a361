/*
 * Pregnancy version of the article category screen, fixed to category type 13. Clicking a locked
 * category of that type opens the health plan screen through FragmentHolderActivity. Any other
 * click opens Pregnancy101ArticleListActivity with the category as the "category" extra. The
 * options menu adds a search item that opens the article search screen, and load failures are
 * ignored.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.model.ArticleCategory;
import com.britezo.ovia.network.RestError;
import com.britezo.ovia.ui.fragment.ArticleCategoryFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.ui.activity.FragmentHolderActivity;
import com.britezo.pregnancy.ui.activity.Pregnancy101ArticleListActivity;

public class ArticleCategoriesFragment extends ArticleCategoryFragment {

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return loadCategories();
    }

    protected PregnancyActivityDelegate loadCategories() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    @Override
    protected void onCategoriesFailed(RestError error) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(2131231425));
    }

    @Override
    protected void onCategoryClicked(ArticleCategory category) {
        // Both conditions must hold; an unlocked type-13 category opens the article list like any
        // other.
        if (category.getType() == 13 &&
                category.isLocked()) {
            FragmentHolderActivity.startFragment(getActivity(), "HealthPlanFragment");
            return;
        }
        Intent intent = new Intent(getActivity(), Pregnancy101ArticleListActivity.class);
        intent.putExtra("category", category);
        getActivity().startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(2131820544, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search screen is opened, and the item still goes to the superclass, whose result is
        // returned.
        if (item.getItemId() == R.id.menu_article_search) {
            FragmentHolderActivity.startFragment(getActivity(), "ArticleSearchFragment");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getCategoryType() {
        return 13;
    }

}
