/*
 * Shows the articles of one category. The category id, and optionally its title, come from the
 * argument bundle built by argsForCategoryId or argsForCategory. The articles request and, when no
 * title was passed, a category-list request run side by side; pendingRequests counts those still
 * open, and completeLoading shows the list or the articles error only once the count reaches zero.
 */
package articles.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.main.BaseApplication;

import com.britezo.ovia.data.model.ArticlesByCategoryResponse;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.model.ArticleCategory;

import java.util.List;

public class ArticlesByCategoryFragment extends HiltFragmentBase {

    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY_TITLE = "category_title";

    private List articles;
    private int categoryId;
    /**
     * Raised before each request is sent and lowered in its callbacks, so it reaches zero only
     * after every started request has answered.
     */
    private int pendingRequests;
    /**
     * Kept in a field so that, if the category request finishes last, completeLoading() still
     * reports the articles failure.
     */
    private RestError articlesError;

    private OviaCallback articlesCallback =
            new CallbackAdapter() {
                public void handleResponse(ArticlesByCategoryResponse response) {
                    --pendingRequests;
                    articles = response.getData();
                    completeLoading();
                }

                @Override
                public void onResponseFailed(RestError e) {
                    articlesError = e;
                    --pendingRequests;
                    completeLoading(e);
                }

                @Override
                public void onResponseSucceeded(Object response) {
                    handleResponse((ArticlesByCategoryResponse) response);
                }
            };

    public static Bundle argsForCategoryId(int categoryId) {
        return buildArgs(null, categoryId);
    }

    /**
     * The category type is stored as the category id.
     */
    public static Bundle argsForCategory(ArticleCategory category) {
        return buildArgs(category.getTitle(), category.getType());
    }

    private static Bundle buildArgs(String title, int categoryId) {
        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_ID, categoryId);
        args.putString(KEY_CATEGORY_TITLE, title);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the argument is missing; getArguments() must not be null.
        categoryId = getArguments().getInt(KEY_CATEGORY_ID, 0);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        String title = getArguments().getString(KEY_CATEGORY_TITLE, "");
        // An id-only bundle holds a null title, read back as "", so the title is fetched from the
        // category list.
        if (TextUtils.isEmpty(title)) {
            loadCategoryTitle();
        } else {
            getActivity().setTitle(title);
        }
    }

    @Override
    public String getScreenName() {
        return "ArticlesByCategoryFragment";
    }

    private void loadCategoryTitle() {
        // With no title both requests are open and the count is 2; the first answer drops it to 1
        // and completeLoading returns early, the second drops it to 0 and shows the result.
        pendingRequests = pendingRequests + 1;
        trackCall(
                BaseApplication.getInstance().getRestService()
                        .getArticleCategories(new CallbackAdapter() {
                            public void handleCategories(List categories) {
                                // scan categories to find matching ids
                                for (ArticleCategory category : (List<ArticleCategory>) categories) {
                                    if (category.getType() == categoryId) {
                                        getActivity().setTitle(category.getTitle());
                                        --pendingRequests;
                                        completeLoading();
                                        return;
                                    }
                                }
                                // no matching category, leave the screen
                                requireActivity()
                                        .onBackPressed();
                            }

                            @Override
                            public void onResponseFailed(RestError error) {
                                // A failed category lookup only leaves the title unset;
                                // completeLoading still shows the articles or their own error.
                                --pendingRequests;
                                completeLoading();
                            }

                            @Override
                            public void onResponseSucceeded(Object categories) {
                                handleCategories((List) categories);
                            }
                        }));
    }

    @Override
    protected void loadArticles() {
        // Cleared so a reload does not report the error of an earlier attempt.
        articlesError = null;
        pendingRequests = pendingRequests + 1;
        trackCall(
                BaseApplication.getInstance().getRestService()
                        .getArticlesByCategory(categoryId, articlesCallback));
    }

    private void completeLoading() {
        completeLoading(articlesError);
    }

    private void completeLoading(RestError error) {
        // make sure we finished loading both category title and articles list
        if (pendingRequests > 0) {
            return;
        }
        // Only the articles request records an error, so a null error here means the articles
        // arrived.
        if (error == null) {
            // apply data
            showArticles(
                    articles);
        } else {
            showError(error);
        }
    }
}
