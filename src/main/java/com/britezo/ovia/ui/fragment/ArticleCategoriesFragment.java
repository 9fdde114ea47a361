/*
 * Shows article categories from the REST service as a two-column grid with a scale-in animation,
 * and marks the category of the subclass's type as locked or unlocked. onCreateView finds the list
 * and builds a FullStateToggle that switches between progress, error and content states.
 * onViewCreated sets up the grid and starts a load only when no categories are held yet.
 * loadCategories registers its call with the base class so it is cancelled in onStop; on success
 * it fills CategoryAdapter, and on failure it shows an error and calls the subclass hook. The lock
 * flag follows whether saved insurance info exists, and onResume applies it again for US users.
 */
package com.britezo.ovia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.model.ArticleCategory;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.GridSpacingItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.stream.Collectors;

import analytics.Analytics;
import app.menu.BaseAnimationAdapter;
import app.menu.ScaleInAdapter;
import app.main.BaseApplication;
import com.britezo.pregnancy.R;

/***
 * Fragment containing article categories.
 */
public abstract class ArticleCategoriesFragment extends BaseOviaFragment
        implements EmptyContentHolderView.OnRequestContentListener {

    protected RecyclerView recyclerView;
    protected FullStateToggle progressToggle;
    protected CategoryAdapter categoryAdapter;

    /**
     * Called after the error state is already shown, so subclasses can react to a failed category
     * load.
     */
    protected abstract void onLoadError(RestError error);

    /**
     * Type id of the one category whose lock flag this fragment controls; setCategoryLocked
     * matches it against ArticleCategory.getType.
     */
    protected abstract int getCategoryType();

    protected void onCategoryTapped(ArticleCategory category) {
        // Logs the tap with the category type as the ID attribute; subclasses can override this
        // and call super to keep the event.
        Analytics.logEventWithAttribute("ArticleCategoryTapped",
                "categoryID", String.valueOf(category.getType()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_categories, container, false);

        recyclerView = rootView.findViewById(R.id.category_list);
        progressToggle = new FullStateToggle(getActivity(), rootView, R.id.category_list);
        // The toggle calls onRequestContent, which reloads the categories, when its empty or error
        // holder asks for content.
        progressToggle.setOnRequestContentListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the lock flag again on each resume, so a change to saved insurance info appears
        // without a reload; this is skipped for non-US users and while no categories are held.
        if (AppUtils.isUsUser(BaseApplication.getInstance().getPreferences()) && !categoryAdapter.isEmpty()) {
            categoryAdapter.setCategoryLocked(getCategoryType(),
                    BaseApplication.getInstance().getPreferences()
                            .getInsuranceInfo().exists());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView.setHasFixedSize(true);
        // Two columns here must match the span count given to GridSpacingItemDecoration below, and
        // CategoryAdapter sizes each cell from half the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        final int imageSpacing = getResources().getDimensionPixelOffset(
                R.dimen.category_spacing);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, imageSpacing));

        // A held, non-empty adapter survives view recreation, so returning to this fragment reuses
        // it instead of fetching again; a null or empty one is replaced and reloaded.
        if (categoryAdapter == null || categoryAdapter.isEmpty()) {
            categoryAdapter = new CategoryAdapter();
            loadCategories();
        }

        // The animation adapter wraps categoryAdapter and is what the RecyclerView receives; delay
        // 100 and duration 500 are applied only when it exposes a helper.
        BaseAnimationAdapter adapter = new ScaleInAdapter(categoryAdapter, recyclerView);
        if (adapter.getHelper() != null) {
            adapter.getHelper().setDelay(100);
            adapter.getHelper().setDuration(500);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestContent() {
        // Retry path from the empty or error holder; it runs the same load as the first one.
        loadCategories();
    }

    private void loadCategories() {
        // Show the spinner first; addCall hands the call to BaseOviaFragment, which cancels it if
        // the fragment stops before a response arrives.
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        addCall(BaseApplication.getInstance().getRestService().getArticleCategories(new CallbackAdapter() {

            @Override
            public void onResponseSucceeded(Object response) {
                // The response is assumed to be a list of ArticleCategory.
                handleCategories((List<ArticleCategory>) response);
            }

            @Override
            public void onResponseFailed(RestError error) {
                // A generalized message is shown instead of the RestError details; the error
                // itself reaches only onLoadError.
                progressToggle.setErrorMessage(
                        NetworkUtils.getGeneralizedErrorMessage(getActivity()));
                progressToggle.setState(ProgressShowToggle.State.ERROR);
                onLoadError(error);
            }

            private static boolean isVideoCategory(ArticleCategory category) {
                // Matches titles that contain the exact, case-sensitive text Videos.
                return category.getTitle().contains("Videos");
            }

            public void handleCategories(List<ArticleCategory> categories) {
                // Only categories whose title passes isVideoCategory are kept; the lock flag is
                // then set from whether insurance info exists before the toggle switches to
                // content.
                categoryAdapter.setCategories(categories.stream().filter(category -> isVideoCategory(category)).collect(Collectors.toList()));
                categoryAdapter.setCategoryLocked(getCategoryType(),
                        BaseApplication.getInstance().getPreferences()
                                .getInsuranceInfo().exists());
                progressToggle.setState(ProgressShowToggle.State.CONTENT);
            }
        }));
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        /**
         * Null until categories arrive; getItemCount and isEmpty both treat null as no items.
         */
        private List<ArticleCategory> categories;
        /**
         * Cell height in pixels, half the display width rounded: a 1080-pixel-wide screen gives
         * 540, and 1081 gives 540.5, which rounds to 541.
         */
        private int itemWidth;

        public CategoryAdapter() {
            // Starts with no categories; setCategories fills it later.
            this(null);
        }

        public CategoryAdapter(List<ArticleCategory> categories) {
            this.categories = categories;
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            itemWidth = Math.round(displayMetrics.widthPixels / 2f);
        }

        public void setCategories(List<ArticleCategory> categories) {
            this.categories = categories;
            // Full refresh, because the whole list may have been replaced.
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            return categories == null || categories.size() == 0;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_article_category, parent, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time from the clicked view, so it matches the
                    // item currently bound to a recycled view.
                    final int pos = recyclerView.getChildAdapterPosition(view);
                    onCategoryTapped(categories.get(pos));
                }
            });

            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (categories == null) {
                return 0;
            }
            return categories.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int i) {
            bindCategory(categoryViewHolder, i);
        }

        public void bindCategory(CategoryViewHolder viewHolder, int pos) {

            if (categories == null || categories.isEmpty()) {
                return;
            }

            final ArticleCategory category = categories.get(pos);
            final String title = category.getTitle();
            viewHolder.titleView.setText(title);
            final String imageUrl = category.getImageUrl();
            // With no image URL the bundled resource is shown; otherwise Picasso loads the URL
            // into the same view.
            if (TextUtils.isEmpty(imageUrl)) {
                //Since we are recycling viewHolder, need to cancel any previous image download
                Picasso.get().cancelRequest(viewHolder.imageView);
                viewHolder.imageView.setImageResource(category.getImageResId());
            } else {
                Picasso.get()
                        .load(imageUrl)
                        .into(viewHolder.imageView);
            }

            // GONE rather than INVISIBLE, so an unlocked cell gives the lock icon no space.
            viewHolder.lockView.setVisibility(category.isLocked() ? View.VISIBLE : View.GONE);
            viewHolder.lockView.requestLayout();
        }

        /**
         * Sets locked to the inverse of unlocked on the first category whose type matches, and
         * redraws only that item; with no match nothing changes. For example, when insurance info
         * exists, unlocked is true and the category ends up unlocked.
         */
        public void setCategoryLocked(int type, boolean unlocked) {
            for (int i = 0; i < categories.size(); i++) {
                final ArticleCategory category = categories.get(i);
                if (category.getType() == type) {
                    category.setLocked(!unlocked);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public TextView titleView;
            public View lockView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.category_image);
                titleView = itemView.findViewById(R.id.category_title);
                lockView = itemView.findViewById(R.id.category_lock);

                // Forces each cell's height to itemWidth, half the screen width, before layout.
                itemView.getLayoutParams().height = itemWidth;
                itemView.requestLayout();
            }
        }
    }

}
