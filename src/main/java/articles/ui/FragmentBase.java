/*
 * Shows a list of articles with progress, empty and error states. onCreateView inflates the list
 * layout and builds a FullStateToggle that starts in PROGRESS and calls back here when the user
 * asks for content again. Loading starts in onViewCreated and again on each retry; the subclass's
 * result reaches showArticles, which builds a fresh adapter, or showError. Each row shows the
 * article's text and opens its URL in the web view on tap.
 */
package articles.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.BaseOviaFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.pregnancy.R;

import java.util.ArrayList;
import java.util.List;

import app.webview.WebViewFragment;

/**
 * Base of the article list screens: the articles in a list, with progress, empty and error
 * states. Subclasses load the articles (loadArticles, also run again by the error view's retry)
 * and hand them to showArticles or the failure to showError; a tapped article opens in the web
 * view.
 */
abstract class FragmentBase extends BaseOviaFragment
        implements EmptyContentHolderView.OnRequestContentListener {

    /**
     * Set in onCreateView; showArticles and showError read it, so a result must not arrive before
     * the view exists.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the screen's current state; showArticles, showError and onRequestContent each move it.
     */
    private FullStateToggle stateToggle;

    protected abstract void loadArticles();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        stateToggle = new FullStateToggle(getActivity(), view, R.id.recycler, ProgressShowToggle.State.PROGRESS);
        stateToggle.setOnRequestContentListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called only after onCreateView has set recyclerView and stateToggle, so results can be
        // shown at once.
        loadArticles();
    }

    @Override
    public void onRequestContent() {
        // The retry comes from the error or empty view, so progress is shown again before the new
        // load runs.
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        loadArticles();
    }

    /** The call is cancelled with the view. */
    protected void trackCall(OviaCall call) {
        addCall(call);
    }

    /** Shows the articles, or the empty state when there are none. */
    protected void showArticles(List articles) {
        // Every element of the raw list must be an Article or the cast throws; a null list gives
        // an empty one. For example, 0 articles end in MESSAGE and 3 end in CONTENT.
        List<Article> items = new ArrayList<>();
        if (articles != null) {
            for (Object item : articles) {
                items.add((Article) item);
            }
        }
        // A new adapter on each call replaces all earlier rows instead of updating them.
        recyclerView.setAdapter(new ArticleAdapter(items));
        stateToggle.setState(items.isEmpty() ? ProgressShowToggle.State.MESSAGE : ProgressShowToggle.State.CONTENT);
    }

    protected void showError(RestError error) {
        // The message is set before the state changes so the error view shows this failure's text;
        // error must not be null.
        stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
        stateToggle.setState(ProgressShowToggle.State.ERROR);
    }

    private class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list that showArticles built for this call; nothing else holds or changes it.
         */
        private final List<Article> articles;

        ArticleAdapter(List<Article> articles) {
            this.articles = articles;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_article, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the row needs no
            // fields of its own.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Article article = articles.get(position);
            ((TextView) holder.itemView.findViewById(R.id.article_title)).setText(article.getText());
            // Each tap starts an activity from WebViewFragment.createIntentWithShare with the
            // article's URL and text as title, passing true as the last argument.
            holder.itemView.setOnClickListener(v -> startActivity(WebViewFragment.createIntentWithShare(
                    getActivity(), article.getUrl(), article.getText(), true)));
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }
}
