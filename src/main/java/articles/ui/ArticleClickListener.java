/*
 * Callback for a tapped article, with its position in the list.
 */
package articles.ui;

import com.britezo.ovia.data.model.Article;

public interface ArticleClickListener {
    void onArticleClick(Article article, int position);
}
