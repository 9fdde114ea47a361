/*
 * Holds the views of one article search row and binds an Article to them. The constructor looks up
 * the thumbnail, title and subtitle views and keeps the listener. bind casts the item to Article,
 * sets the text fields, loads the image with Picasso, and makes both the subtitle and the
 * thumbnail report the article as the selected result.
 */
package com.britezo.pregnancy.ui.fragment.articlesearch;

import android.view.View;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.ui.fragment.SearchFragmentResultsAdapter;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;
import com.squareup.picasso.Picasso;

public class ArticleSearchResultViewHolder extends BindableViewHolder {

    ImageView thumbnailView;
    TextView titleView;
    TextView valueView;

    private SearchFragmentResultsAdapter.OnResultSelectedListener resultListener;

    @Override
    public void bind(Object item) {
        // Items must be Articles; any other type fails the cast.
        bindArticle((Article) item);
    }

    public ArticleSearchResultViewHolder(View view,
                                         SearchFragmentResultsAdapter.OnResultSelectedListener listener) {
        super(view);
        thumbnailView = (ImageView) view.findViewById(R.id.img_search_new_articel_image);
        titleView = (TextView) view.findViewById(R.id.tx_search_new_article_title);
        valueView = (TextView) view.findViewById(R.id.tx_search_new_article_subtitle);

        resultListener = listener;
    }

    public void bindArticle(final Article article) {

        titleView.setText(article.getText());
        valueView.setText(article.getValue());
        // Click listeners are set again on every bind, so a recycled row reports its current
        // article.
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onResultSelected(article);
            }
        });

        // Loads the article image into the thumbnail asynchronously.
        Picasso.get()
                .load(article.getImage())
                .into(thumbnailView);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onResultSelected(article);
            }
        });
    }
}
