/*
 * Article search screen built on SearchFragment. Typing two or more characters, or pressing search
 * or done, calls showKeyboard, which starts a rest request and first cancels any request still
 * pending. The callback fills the results adapter and shows content, or shows a snackbar on
 * failure. Selecting a result opens its URL in a web view. While the input has focus, a
 * semi-transparent overlay fades in over the view; it fades out when focus leaves or a search
 * starts, and becomes invisible when the fade ends. searchInProgress records whether searchCall is
 * still pending.
 */
package com.britezo.pregnancy.ui.fragment.articlesearch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Article;
import com.britezo.ovia.model.ArticleSearchResponse;
import com.britezo.ovia.model.SearchResult;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.network.RestError;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.fragment.SearchFragment;
import com.britezo.ovia.ui.fragment.SearchFragmentResultsAdapter;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.Utils;

public class ArticleSearchFragment extends SearchFragment<Article> implements TextView.OnEditorActionListener {

    private OviaCall<ArticleSearchResponse> searchCall;
    private boolean searchInProgress;

    @Override
    public void onViewCreated(View vw, Bundle savedInstanceState) {
        super.onViewCreated(vw, savedInstanceState);

        // Results stay hidden until a response calls showContent.
        resultsList.setVisibility(View.INVISIBLE);
        // The root view must be a RelativeLayout, since the overlay is added to it with
        // match-parent size.
        overlayView = createOverlay((RelativeLayout) vw);

        getActivityDelegate().getTracker().trackScreenView("ArticleSearchView");
    }

    @Override
    protected SearchFragmentResultsAdapter<Article> createAdapter(SearchFragmentResultsAdapter.OnResultSelectedListener listener) {
        // This fragment is passed as the listener, so selections arrive at onResultSelected below.
        return new ArticleSearchResultAdapter(getActivity(), this);
    }

    @Override
    public void onResultSelected(SearchResult result) {
        // Assumes every result in this adapter is an Article.
        String url = ((Article) result).getUrl();
        String title = result.getName();
        BaseWebViewActivity.start(getActivity(), url, title);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Wires the search input: editor actions search, focus changes toggle quoting and the
        // overlay, and text changes drive the clear view and live search.
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(focusChangeListener);
        searchInput.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void showProgress() {
        super.showProgress();

        // The overlay fades out when loading starts, so the progress state is not covered.
        animateOverlay(false);
    }

    private OviaCallback<ArticleSearchResponse> searchCallback = new CallbackAdapter<ArticleSearchResponse>() {

        @Override
        public void onResponseSucceeded(ArticleSearchResponse sr) {
            handleResponse(sr);
        }

        public void handleResponse(ArticleSearchResponse sr) {
            // Cleared first so that the next search does not cancel a finished call.
            searchInProgress = false;
            // When the query is empty the old results are kept, and content is still shown.
            if (!TextUtils.isEmpty(query)) {
                resultsAdapter.setResults(sr.getArticles(), query, false);
            }
            resultsList.a(0);
            showContent();
        }

        @Override
        public void onResponseFailed(RestError error) {
            searchInProgress = false;
            showContent();
            OviaSnackbar.makeSnackbar(getView(), R.string.ov_nearby_search_failed, -1).b();
        }

        @Override
        public void onRequestCanceled() {
            // A cancelled call means a newer search has replaced it, so content is not shown here.
            searchInProgress = false;
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int visibility = text.length() > 0 ? View.VISIBLE : View.INVISIBLE;
            // The clear view is stored as the input's tag; it shows only while there is text.
            View clearView = (View) searchInput.getTag();
            clearView.setVisibility(visibility);

            //search as soon as the text is long enough
            if (text.length() >= 2) {
                showKeyboard();
            }
        }
    };

    //strip the quote marks around the input text while editing and
    //put them back in when the text loses focus
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            // Quotes are stripped in every case, so a value shown as "baby" in quotes becomes baby
            // before editing.
            String text = editText.getText().toString().replaceAll("\"", "");
            if (hasFocus) {
                editText.setText(text);
            } else if (TextUtils.isEmpty(text)) {
                // Text that is empty after stripping is cleared rather than shown as a pair of
                // quotes.
                editText.setText(null);
            } else {
                editText.setText(String.format("\"%s\"", text));
                View clearButton = (View) editText.getTag();
                clearButton.setVisibility(View.INVISIBLE);
            }
            animateOverlay(hasFocus);
        }
    };

    protected void showKeyboard() {
        String query = searchInput.getText().toString();
        // Queries of only whitespace start no search and leave the current state unchanged.
        if (TextUtils.isEmpty((query.trim()))) {
            return;
        }
        this.query = query;
        showProgress();
        // Only one request is pending at a time; its callback then gets onRequestCanceled.
        if (searchInProgress) {
            searchCall.cancel();
        }
        searchCall = getActivityDelegate().getRestService().performSearchForArticles(this.query, searchCallback);
        // Registered with the base class, which holds the call alongside its other pending
        // requests.
        addPendingCall(searchCall);
        searchInProgress = true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search and done both hide the keyboard and run the query; other actions return false so
        // the default handling applies.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
                Utils.hideKeyboard(getActivity(), searchInput);
                showKeyboard();
                return true;
        }
        return false;
    }

    //semi-transparent overlay
    private View overlayView;
    private Drawable overlayBackground;

    private View createOverlay(RelativeLayout parent) {
        View overlay = new View(parent.getContext());
        overlay.setBackgroundResource(R.color.ov_search_dialog_background);
        parent.addView(overlay, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide the keyboard and clear focus from the edit text
                Utils.hideKeyboard(getActivity(), searchInput);
                searchInput.clearFocus();
            }
        });
        //Make the background semitransparent.
        overlayBackground = overlay.getBackground();
        // Alpha is 170 of 255, about two-thirds opaque; animateOverlay uses the same value as its
        // full alpha.
        overlayBackground.setAlpha(170);
        return overlay;
    }

    private void animateOverlay(boolean show) {
        final int FULL_ALPHA = 170;
        // Skips a second fade-in when the overlay is already shown, which would otherwise restart
        // from transparent.
        if (overlayView.getVisibility() == View.VISIBLE && show) {
            return;
        }
        if (show) {
            overlayView.setVisibility(View.VISIBLE);
        }
        // Animates the background drawable's alpha over 300 ms, 0 to 170 to show and 170 to 0 to
        // hide.
        ObjectAnimator overlayAnimator = ObjectAnimator.ofPropertyValuesHolder(overlayView.getBackground(),
                PropertyValuesHolder.ofInt("alpha", show ? 0 : FULL_ALPHA, show ? FULL_ALPHA : 0));
        overlayAnimator.setDuration(300);
        if (!show) {
            // Only the fade-out gets the listener that sets the overlay invisible, so a hidden
            // overlay no longer takes clicks.
            overlayAnimator.addListener(overlayAnimatorListener);
        }
        overlayAnimator.start();
    }

    Animator.AnimatorListener overlayAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Null-guarded because the animation may end after the view state has changed.
            if (overlayView != null) {
                overlayView.setVisibility(View.INVISIBLE);
            }
        }
    };
}
