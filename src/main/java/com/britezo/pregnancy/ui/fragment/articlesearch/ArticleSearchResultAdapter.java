/*
 * Supplies the article search list for SearchFragmentResultsAdapter: it names the item layout to
 * inflate and wraps each inflated view in an ArticleSearchResultViewHolder that carries the
 * selection listener.
 */
package com.britezo.pregnancy.ui.fragment.articlesearch;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.ui.fragment.SearchFragmentResultsAdapter;

public class ArticleSearchResultAdapter extends SearchFragmentResultsAdapter<Article> {

    public ArticleSearchResultAdapter(Context context, OnResultSelectedListener resultSelectedListener) {
        super(context, resultSelectedListener);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, OnResultSelectedListener resultSelectedListener) {
        // Each holder gets the same listener, which it calls when its title or image is tapped.
        return new ArticleSearchResultViewHolder(view, resultSelectedListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_article_search_result;
    }
}
