package articles.ui;

import android.view.View;

import com.britezo.ovia.ui.fragment.SearchResultsAdapter;

/**
 * Row of the article search results: shows the article's name and reports a tap on it to the
 * listener (the search screen opens the article).
 */
public class ArticleViewHolder extends SearchResultsAdapter.ResultViewHolder {

    public ArticleViewHolder(View itemView, SearchResultsAdapter.OnResultClickListener listener) {
        super(itemView, listener);
    }
}
