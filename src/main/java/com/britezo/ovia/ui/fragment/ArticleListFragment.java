/*
 * Lists the articles of one category vertically, loading them from the REST service by the
 * category id taken from the fragment arguments. The view starts with an empty adapter, and
 * loadArticles shows progress. articlesCallback then swaps in a new adapter with the returned
 * articles, or shows the message or error state, and the toggle's content request runs
 * loadArticles again. Tapping an item either passes a VideoDescriptor to onEnlargeVideo, which
 * subclasses implement, or opens the article URL in a web view activity.
 */
package com.britezo.ovia.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.data.model.ArticlesByCategoryResponse;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import app.main.BaseApplication;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.fragment.timeline.video.OnEnlargeVideoClickListener;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle.State;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.DividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleListFragment extends BaseFragment implements OnEnlargeVideoClickListener,
        EmptyContentHolderView.OnRequestContentListener {

    private FullStateToggle stateToggle;
    private RecyclerView recyclerView;
    private int categoryId;
    private String categoryTitle;

    /**
     * The item click path calls this for articles without video, so an override changes what opens
     * for them.
     */
    protected Intent createWebIntent(String url, String title, boolean isFullScreen) {
        return BaseWebViewActivity.createIntent(getActivity(), url, title, isFullScreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments must be set before onCreate; a missing id falls back to 0 and a missing title
        // to an empty string.
        categoryId = getArguments().getInt("category_id", 0);
        categoryTitle = getArguments().getString("category_title", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        stateToggle = new FullStateToggle(getActivity(), view, R.id.recycler);
        stateToggle.setOnRequestContentListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity title is the category title passed in the arguments.
        getActivity().setTitle(categoryTitle);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Drawable divider = getResources().getDrawable(R.drawable.divider_recycle_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider));
        // An empty adapter is attached first so the list has one before data arrives;
        // handleArticles replaces it rather than updating it.
        recyclerView.setAdapter(new ArticleListAdapter(new ArrayList<Article>()));
        loadArticles();
    }

    /**
     * Created with the fragment and reused for every load. It reads recyclerView and stateToggle
     * only when a response arrives, so both must already be set, which onCreateView does before
     * the first loadArticles.
     */
    private OviaCallback<ArticlesByCategoryResponse> articlesCallback =
            new CallbackAdapter<ArticlesByCategoryResponse>() {
                @Override
                public void onResponseSucceeded(ArticlesByCategoryResponse data) {
                    handleArticles(data);
                }

                public void handleArticles(ArticlesByCategoryResponse data) {
                    // An empty response shows the message state instead of the list.
                    if (!data.getData().isEmpty()) {
                        recyclerView.setAdapter(new ArticleListAdapter(data.getData()));
                        stateToggle.setState(State.CONTENT);
                    } else {
                        stateToggle.setState(State.MESSAGE);
                    }
                }

                @Override
                public void onResponseFailed(RestError error) {
                    // The message is set before the error state is shown.
                    stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
                    stateToggle.setState(State.ERROR);
                }
            };

    @Override
    public void onRequestContent() {
        loadArticles();
    }

    /**
     * Protected so subclasses can trigger a reload; it always shows progress before the request.
     */
    protected void loadArticles() {
        stateToggle.setState(State.PROGRESS);
        addPendingCall(BaseApplication.getInstance().getRestService().getArticlesByCategory(categoryId, articlesCallback));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu passed in, so no option items show while this fragment has the options
        // menu enabled.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public class ArticleListAdapter extends RecyclerView.Adapter {

        private List<Article> articles;

        public ArticleListAdapter(List<Article> articles) {
            this.articles = articles;
        }

        @Override
        public ArticleVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return createArticleHolder(parent, viewType);
        }

        public ArticleVH createArticleHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_list_item, parent, false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped view back to its index in this adapter's article list.
                    int position = recyclerView.getChildAdapterPosition(v);
                    Article article = articles.get(position);

                    Intent startIntent;

                    // An article with an encoded video URI is treated as a video: its image, video
                    // URL and id become a VideoDescriptor, and the id string goes both to create
                    // and to setItemId.
                    if (article.getEncodedVideoUri() != null) {
                        VideoDescriptor descriptor = VideoDescriptor.create(article.getImage(),
                                article.getVideoUrl(), String.valueOf(article.getId()));
                        descriptor.setItemId(String.valueOf(article.getId()));
                        onEnlargeVideo(descriptor);
                    } else {
                        // Other articles open their URL, with the article text as the page title,
                        // and not full screen.
                        startIntent = createWebIntent(article.getUrl(), article.getText(), false);
                        startActivity(startIntent);
                    }
                }
            });
            return new ArticleVH(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindArticle((ArticleVH) holder, position);
        }

        public void bindArticle(ArticleVH holder, int position) {
            Article article = articles.get(position);
            Picasso.get().load(article.getImage()).into(holder.image);

            holder.title.setText(article.getText());
            // The article's value is shown as the description line.
            holder.description.setText(article.getValue());
        }

        @Override
        public int getItemCount() {
            // The list here is either the empty starting list or a non-empty response list.
            return articles.size();
        }

        public class ArticleVH extends RecyclerView.ViewHolder {

            public com.britezo.ovia.ui.view.TextView title;
            public com.britezo.ovia.ui.view.TextView description;
            public ImageView image;

            public ArticleVH(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                title = (com.britezo.ovia.ui.view.TextView) itemView.findViewById(R.id.title);
                description = (com.britezo.ovia.ui.view.TextView) itemView.findViewById(R.id.description);
            }
        }
    }
}
