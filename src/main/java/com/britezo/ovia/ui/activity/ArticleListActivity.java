/*
 * Abstract activity that reads an ArticleCategory from the "category" extra, asks its subclass for
 * the fragment that shows it, and adds that fragment to the holder layout under a tag.
 */
package com.britezo.ovia.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.britezo.ovia.R;
import com.britezo.ovia.model.ArticleCategory;

public abstract class ArticleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // The category is null when the extra is absent, and subclasses receive it as it is.
        ArticleCategory category = (ArticleCategory)
                getIntent().getSerializableExtra("category");
        Fragment fragment = createFragment(category);
        getFragmentManager().beginTransaction().add(
                R.id.content, fragment, "ArticleListFragment").commit();
    }

    public abstract Fragment createFragment(ArticleCategory category);

}
