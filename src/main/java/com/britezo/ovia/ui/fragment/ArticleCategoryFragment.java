/*
 * Shows a two-column grid of article categories fetched from the REST service, switching between
 * progress, error and content with a FullStateToggle. onCreateView builds the toggle and registers
 * this fragment as its content-request listener. onViewCreated sets up the grid and loads only
 * when the kept adapter is missing or empty, and loadCategories feeds the response into
 * CategoryAdapter. After each load, and on each resume while online, the category whose type
 * equals getCategoryType() gets its lock flag from whether insurance info exists in the
 * preferences. Subclasses supply that type and handle clicks and failures.
 */
package com.britezo.ovia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.model.ArticleCategory;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle.State;
import com.britezo.ovia.ui.utils.ScaleAnimatorAdapter;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.GridSpacingItemDecoration;
import com.britezo.ovia.data.network.NetworkUtils;
import com.squareup.picasso.Picasso;

import app.main.BaseApplication;

import java.util.List;

public abstract class ArticleCategoryFragment extends BaseFragment
        implements EmptyContentHolderView.OnRequestContentListener {

    protected FullStateToggle stateToggle;
    protected RecyclerView recyclerView;
    /**
     * Kept across view recreation: onViewCreated reuses it when it already holds categories, so
     * returning to the fragment does not fetch again.
     */
    protected CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_category, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The toggle wraps the view with the recycler id; registering this fragment means a
        // content request from the toggle comes back through onRequestContent.
        stateToggle = new FullStateToggle(getActivity(), view, R.id.recycler);
        stateToggle.setOnRequestContentListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView.setHasFixedSize(true);
        // Two columns; the same count goes to GridSpacingItemDecoration and matches the half-width
        // cell height computed in CategoryAdapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int itemSpacing = getResources().getDimensionPixelOffset(R.dimen.article_category_padding);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, itemSpacing));

        // A fresh adapter and request are made only on first creation or when the earlier load
        // left no categories, for example after a failed request.
        if (adapter == null || adapter.hasNoCategories()) {
            adapter = new CategoryAdapter();
            loadCategories();
        }

        // The local name shadows the field: this.adapter is the CategoryAdapter being wrapped, and
        // the animating wrapper is what the RecyclerView receives.
        @SuppressWarnings("unchecked") ScaleAnimatorAdapter adapter =
                new ScaleAnimatorAdapter(this.adapter, recyclerView);
        // The animator is configured only when the wrapper provides one, with a step delay of 100
        // and a duration of 500.
        if (null != adapter.getViewAnimator()) {
            adapter.getViewAnimator().setStepDelay(100);
            adapter.getViewAnimator().setDuration(500);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the insurance flag each time the fragment resumes. It is skipped offline and
        // while no categories are loaded, because setCategoryLocked walks the category list and
        // needs one to be present.
        if (NetworkUtils.isOnline((Context) getActivity()) && !adapter.hasNoCategories()) {
            adapter.setCategoryLocked(getCategoryType(), BaseApplication.getInstance().getPreferences().getInsuranceInfo().exists());
        }
    }

    private void loadCategories() {
        // Progress is shown first, so a retry through onRequestContent also resets the screen
        // before the new request.
        stateToggle.setState(State.PROGRESS);

        addPendingCall(BaseApplication.getInstance().getRestService().getArticleCategories(
                new CallbackAdapter<List<ArticleCategory>>() {
                    @Override
                    public void onResponseSucceeded(List<ArticleCategory> data) {
                        loadCategoriesResult(data);
                    }

                    void loadCategoriesResult(List<ArticleCategory> data) {
                        // The order matters: the categories must be stored before
                        // setCategoryLocked searches them, and the subclass hook runs before the
                        // grid is revealed.
                        adapter.setCategories(data);
                        adapter.setCategoryLocked(getCategoryType(),
                                BaseApplication.getInstance().getPreferences().getInsuranceInfo().exists());
                        onCategoriesLoaded(data);
                        stateToggle.setState(State.CONTENT);
                    }

                    @Override
                    public void onResponseFailed(RestError error) {
                        // The message is set before switching to the error state so the error view
                        // shows the text for this failure.
                        stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
                        stateToggle.setState(State.ERROR);
                        onCategoriesFailed(error);
                    }

                }
        ));
    }

    @Override
    public void onRequestContent() {
        loadCategories();
    }

    /**
     * Optional hook with an empty default; it runs after the adapter has the data and the lock
     * flag, but before the content state is shown.
     */
    protected void onCategoriesLoaded(List<ArticleCategory> categories) {

    }

    protected abstract void onCategoryClicked(ArticleCategory category);

    protected abstract void onCategoriesFailed(RestError error);

    /**
     * Matched against ArticleCategory.getType() to choose the one category whose lock flag follows
     * the insurance info.
     */
    protected abstract int getCategoryType();

    /**
     * Grid adapter over a category list that may be null; a null list counts as zero items and
     * binds nothing.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        private List<ArticleCategory> categories;
        private int itemSize;

        public CategoryAdapter() {
            this(null);
        }

        public CategoryAdapter(List<ArticleCategory> categories) {
            this.categories = categories;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Each cell is half the screen width, rounded: a screen 1081 pixels wide gives
            // Math.round(540.5) = 541. CategoryVH uses this as the cell height, so cells are about
            // as tall as a column is wide.
            itemSize = Math.round(displayMetrics.widthPixels / 2f);
        }

        public void setCategories(List<ArticleCategory> categories) {
            this.categories = categories;
            // A full refresh, since the whole list is replaced.
            notifyDataSetChanged();
        }

        @Override
        public CategoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        public CategoryVH createCategoryHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_category_item, parent, false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's adapter position indexes the same list the grid was bound
                    // from.
                    int position = recyclerView.getChildAdapterPosition(v);
                    onCategoryClicked(categories.get(position));
                }
            });
            return new CategoryVH(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryVH) holder, position);
        }

        public void bindCategory(CategoryVH holder, int position) {
            // Nothing is bound while the list is null or empty.
            if (null != categories && !categories.isEmpty()) {
                ArticleCategory category = categories.get(position);

                // A category without a server title falls back to its string resource.
                String title = TextUtils.isEmpty(category.getTitle())
                        ? getString(category.getTitleResId()) : category.getTitle();

                holder.text.setText(title);

                String imageUrl = category.getImageUrl();

                // Cancelling any pending Picasso load for this recycled view stops an earlier URL
                // image from replacing the resource image once it arrives.
                if (TextUtils.isEmpty(imageUrl)) {
                    Picasso.get().cancelRequest(holder.image);
                    holder.image.setImageResource(category.getImageResId());
                } else {
                    Picasso.get().load(imageUrl).into(holder.image);
                }

                holder.lockIcon.setVisibility(category.isLocked() ? View.VISIBLE : View.GONE);
                holder.lockIcon.requestLayout();
            }
        }

        @Override
        public int getItemCount() {
            return null == categories ? 0 : categories.size();
        }

        public boolean hasNoCategories() {
            return null == categories || categories.size() == 0;
        }

        /**
         * Finds the first category whose type matches, stores the inverse of the flag passed in
         * and refreshes only that cell, so passing true (insurance info exists) unlocks it. The
         * loop stops at the first match, and nothing changes when no type matches.
         */
        public void setCategoryLocked(int categoryType, boolean locked) {
            for (int i = 0; i < categories.size(); i++) {
                ArticleCategory category = categories.get(i);
                if (category.getType() == categoryType) {
                    category.setLocked(!locked);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public class CategoryVH extends RecyclerView.ViewHolder {

            public ImageView image;
            public TextView text;
            public View lockIcon;

            public CategoryVH(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                text = (TextView) itemView.findViewById(R.id.text);
                lockIcon = itemView.findViewById(R.id.icon_lock);
                // Fixes the cell height to the half-width size computed in the adapter
                // constructor.
                itemView.getLayoutParams().height = itemSize;
                itemView.requestLayout();
            }
        }
    }


}
