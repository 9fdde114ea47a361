/*
 * Search screen for articles. Typed text is debounced, and once it has at least two characters, or
 * the keyboard's search or done key is pressed, performSearch sends the query through the app's
 * REST service and shows progress. searchCallback then fills the adapter, scrolls to the top and
 * shows the list, or shows a snackbar on failure. Only one search call is tracked at a time, and a
 * new search cancels the one still running. A dimmed, clickable overlay covers the screen until
 * progress is first shown, and tapping it dismisses the keyboard.
 */
package articles.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.Analytics;

import app.main.BaseApplication;
import app.webview.WebViewFragment;

import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.data.model.ArticleSearchResponse;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.BaseSearchFragment;
import com.britezo.ovia.ui.fragment.SearchResultsAdapter;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.DebouncedTextWatcher;

import com.britezo.pregnancy.R;

import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;

public class ArticleSearchFragment extends BaseSearchFragment<Article>
        implements TextView.OnEditorActionListener {

    /**
     * True from the moment a request is sent until its callback reports success, failure or
     * cancellation; performSearch uses it to decide whether searchCall must be cancelled.
     */
    private boolean searchInProgress;
    // current search call, cancelled when a new search starts
    private OviaCall searchCall;
    private View progressOverlay;
    private Drawable overlayBackground;

    /**
     * Every outcome clears searchInProgress; a cancelled call changes nothing else, so the screen
     * keeps whatever state the newer search gave it.
     */
    protected OviaCallback searchCallback = new CallbackAdapter() {
        public void handleResponse(ArticleSearchResponse response) {
            searchInProgress = false;
            // ignore result if there is no query
            if (!TextUtils.isEmpty(query)) {
                adapter.setResultsWithKeywordCheck(response.getArticles(), query, false);
                Analytics.logEventWithAttribute("ArticleSearchResultsShown",
                        "searchTerm", query);
            }
            recyclerView.scrollToPosition(0);
            showContent();
        }

        @Override
        public void onResponseFailed(RestError error) {
            searchInProgress = false;
            showContent();
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestCanceled() {
            searchInProgress = false;
        }

        @Override
        public void onResponseSucceeded(Object response) {
            // The REST callback hands over an untyped response, so the article search must answer
            // with an ArticleSearchResponse or this cast fails.
            handleResponse((ArticleSearchResponse) response);
        }
    };

    protected OviaCall requestSearch(String query) {
        return BaseApplication.getInstance().getRestService()
                .performSearchForArticles(query, searchCallback);
    }

    @Override
    public String getScreenName() {
        return "OviaArticleSearchFragment";
    }

    @Override
    public void onResultClicked(SearchResult item) {
        // Items from this adapter are expected to be Articles, and the cast fails for any other
        // SearchResult; the URL opens in a web view titled with the result name.
        String url = ((Article) item).getUrl();
        String title = item.getName();
        getActivity().startActivity(WebViewFragment.createIntentWithTitle(getActivity(), url, title));
    }

    @Override
    protected SearchResultsAdapter createAdapter(SearchResultsAdapter.OnResultClickListener
            listener) {
        return new ArticleAdapter(getActivity(), this);
    }

    private final TextWatcher textWatcher = new DebouncedTextWatcher() {
        @Override
        public void onDebouncedText(String text) {
            // The clear button follows the text at once, but a search needs two characters: "a"
            // only shows the button while "ab" searches. performSearch reads the field itself, not
            // this text.
            int visibility = text.length() > 0 ? View.VISIBLE : View.INVISIBLE;
            clearButton.setVisibility(visibility);
            // only perform search if at least 2 symbols are entered
            if (text.length() >= 2) {
                performSearch();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both listeners are attached only after super.onCreateOptionsMenu, so the field reacts to
        // typing and editor keys from then on.
        searchField.setOnEditorActionListener(this);
        searchField.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // submit search text if search or done button pressed
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboardFor(getActivity(), searchField);
            performSearch();
            // Returning true consumes the action; other actions return false so the editor handles
            // them normally.
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The root must be a RelativeLayout for the overlay cast; the overlay is added after the
        // other children so it lies over the hidden list.
        Analytics.logScreen("ArticleSearchView");
        // start with hidden list view
        recyclerView.setVisibility(View.INVISIBLE);
        // add clickable overlay
        progressOverlay = createOverlay((RelativeLayout) root);
    }

    @Override
    protected void showProgress() {
        super.showProgress();
        // Every progress display starts the overlay fade-out, so the overlay goes away when the
        // first search begins.
        setOverlayVisible(false);
    }

    protected void performSearch() {
        String searchText = searchField.getText().toString();
        // Text is trimmed only for this check: "  cat " is sent as typed, while "   " is ignored
        // and no progress is shown.
        if (TextUtils.isEmpty(searchText.trim())) {
            // ignore empty search text
            return;
        }
        query = searchText;
        showProgress();
        // The old call is cancelled only while still running; the new call is then registered with
        // addCall and the flag is set last.
        if (searchInProgress) {
            searchCall.cancel();
        }
        searchCall = requestSearch(query);
        addCall(searchCall);
        Analytics.logEventWithAttribute("ArticleSearch", "searchTerm", query);
        searchInProgress = true;
    }

    /**
     * Alpha 170 of 255 dims what lies behind; being clickable, the overlay takes taps meant for
     * the views beneath and uses them to hide the keyboard.
     */
    private View createOverlay(RelativeLayout root) {
        View overlay = new View(root.getContext());
        overlay.setBackgroundResource(R.color.searchOverlay);
        root.addView(overlay, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setClickable(true);
        overlay.setOnClickListener(this::hideKeyboard);
        overlayBackground = overlay.getBackground();
        overlayBackground.setAlpha(170);
        return overlay;
    }

    private void hideKeyboard(View v) {
        AppUtils.hideKeyboardFor(getActivity(), searchField);
        searchField.clearFocus();
    }

    /**
     * Fades from alpha 0 to 170 or from 170 to 0 over 300 ms; showing an overlay that is already
     * visible does nothing, and a hidden overlay is set INVISIBLE only when its fade ends.
     */
    private void setOverlayVisible(boolean show) {
        if (progressOverlay.getVisibility() == View.VISIBLE && show) {
            return;
        }
        if (show) {
            progressOverlay.setVisibility(View.VISIBLE);
        }
        PropertyValuesHolder alphaHolder =
                PropertyValuesHolder.ofInt("alpha", show ? 0 : 170, show ? 170 : 0);
        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(progressOverlay.getBackground(), alphaHolder);
        animator.setDuration(300);
        if (!show) {
            animator.addListener(overlayAnimatorListener);
        }
        animator.start();
    }

    private final Animator.AnimatorListener overlayAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (progressOverlay != null) {
                progressOverlay.setVisibility(View.INVISIBLE);
            }
        }
    };
}
