/*
 * Adapter for article search results that reuses the shared search-results adapter, supplying only
 * the article item layout and an ArticleViewHolder that receives each inflated item view with the
 * click listener.
 */
package articles.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.ui.fragment.SearchResultsAdapter;

import com.britezo.pregnancy.R;

public class ArticleAdapter extends SearchResultsAdapter {

    public ArticleAdapter(Context c, SearchResultsAdapter.OnResultClickListener listener) {
        super(c, listener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.articleItem;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View v,
            SearchResultsAdapter.OnResultClickListener clickListener) {
        return new ArticleViewHolder(v, clickListener);
    }
}
