/*
 * Base screen for searching community questions: the search box lives in the options menu, and
 * results fill a RecyclerView through SearchResultsAdapter. While the box has focus, a dimming
 * overlay covers the results; when focus is lost, the overlay fades out and the text is shown in
 * quotes. Submitting a non-blank query disables the box, shows progress, hides the keyboard and
 * calls the REST service. The service's callback fills the adapter or shows a snackbar, then
 * re-enables the box. searchInput exists only after onCreateOptionsMenu, so the overlay, focus and
 * search code all rely on the menu having been created.
 */
package com.britezo.ovia.ui.fragment.community;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.model.FoundCommunityQuestions;
import com.britezo.ovia.model.ResponseCommunitySearch;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import java.util.List;

public abstract class BaseSearchCommunityFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, SearchResultsAdapter.OnQuestionClickListener, EditText.OnKeyboardDismissListener {
    private RecyclerView recyclerView;
    private SearchResultsAdapter resultsAdapter;
    private ProgressShowToggle progressToggle;
    private EditText searchInput;
    private String query;

    private View overlay;
    private Drawable overlayBackground;
    private ObjectAnimator hideAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu, which builds the search box, is called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressToggle = new ProgressShowToggle(getActivity(), view.findViewById(R.id.progress), recyclerView);
        // Kept invisible until a result set is shown.
        recyclerView.setVisibility(View.INVISIBLE);

        // The layout's root must be a RelativeLayout, or this cast throws.
        overlay = addOverlay((RelativeLayout) view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultsAdapter = new SearchResultsAdapter(this);
        recyclerView.setAdapter(resultsAdapter);
        return view;
    }

    private View addOverlay(RelativeLayout v) {
        View overlay = new View(v.getContext());
        overlay.setBackgroundResource(R.color.black);
        // Added as the last child, so it is drawn over the list and progress views and covers the
        // whole fragment view.
        v.addView(overlay, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Clickable so taps land on the overlay instead of the list below; a tap hides the
        // keyboard and drops focus, which fades the overlay out through the focus listener.
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(getActivity(), searchInput);
                searchInput.clearFocus();
            }
        });
        // mutate gives this view its own drawable state, so changing alpha does not affect other
        // drawables loaded from the same color; the overlay starts visible at alpha 170.
        overlayBackground = overlay.getBackground().mutate();
        overlayBackground.setAlpha(170);
        return overlay;
    }

    private void focusSearchInput() {
        searchInput.requestFocus();
        // Focus is taken at once, and the keyboard is shown 200 ms later.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.focusAndShowKeyboard(getActivity(), searchInput);
            }
        }, 200);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first, so calling this again does not stack a second set of menu items.
        menu.clear();
        inflater.inflate(R.menu.search_community_fragment_menu, menu);
        final View search = menu.findItem(R.id.search_bar_item).getActionView();
        searchInput = (EditText) search.findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(focusChangeListener);
        searchInput.setOnKeyboardDismissListener(this);
        View clearSearch = search.findViewById(R.id.btn_clear);
        clearSearch.setOnClickListener(this);
        // The clear button is kept as the input's tag so the text watcher and the focus listener
        // can reach it.
        searchInput.setTag(clearSearch);

        searchInput.addTextChangedListener(textWatcher);

        focusSearchInput();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the Search and Done keys submit and consume the event; other actions fall through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            performSearch();
            return true;
        }
        return false;
    }

    private void performSearch() {
        final String query = searchInput.getText().toString();
        // Whitespace-only input is ignored, but a non-blank query is stored and sent untrimmed.
        if (!TextUtils.isEmpty(query.trim())) {
            this.query = query;
            showSearching();
            AppUtils.hideKeyboardFor(getActivity(), searchInput);
            // searchCallback re-enables the input on both success and failure.
            getActivityDelegate().getRestService().performSearchForCommunity(this.query, searchCallback);
        }
    }

    private void showContent() {
        searchInput.setEnabled(true);
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }

    private void showSearching() {
        searchInput.clearFocus();
        searchInput.setEnabled(false);
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        // clearFocus above may already have started a fade through the focus listener; this call
        // starts another one, which replaces hideAnimator.
        animateOverlay(false);
    }

    private void animateOverlay(boolean isOverlayVisible) {
        // A show request on an already visible overlay is skipped, unless a fade-out is running,
        // which is then cancelled. Hiding always runs the fade.
        if (isOverlayVisible && hideAnimator != null) {
            // The listener is removed before cancel because cancelling an animator also fires
            // onAnimationEnd, which would hide the overlay that is being shown.
            hideAnimator.removeListener(animatorListener);
            hideAnimator.cancel();
            hideAnimator = null;
        } else if (overlay.getVisibility() == View.VISIBLE && isOverlayVisible) {
            return;
        }
        if (isOverlayVisible) {
            overlay.setVisibility(View.VISIBLE);
        }
        // Alpha runs from 0 to 170 to fade in and from 170 to 0 to fade out, starting from those
        // fixed ends rather than the current alpha, over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(overlay.getBackground(),
                PropertyValuesHolder.ofInt("alpha", isOverlayVisible ? 0 : 170, isOverlayVisible ? 170 : 0));
        animator.setDuration(300);
        if (!isOverlayVisible) {
            animator.addListener(animatorListener);
            // Only fade-outs are tracked, so a later show request can cancel them.
            hideAnimator = animator;
        }
        animator.start();
    }

    Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // An older fade-out that was replaced still hides the overlay when it ends, but it
            // leaves the newer hideAnimator in place.
            if (animation == hideAnimator) {
                hideAnimator = null;
            }
            overlay.setVisibility(View.INVISIBLE);
        }
    };


    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final EditText et = (EditText) v;
            // All double quotes are stripped first, so quotes added on blur never pile up; for
            // example, blurring on baby sleep shows "baby sleep", and focusing again shows baby
            // sleep.
            final String s = et.getText().toString().replaceAll("\"", "");
            if (hasFocus) {
                et.setText(s);
            } else {
                if (TextUtils.isEmpty(s)) {
                    // Setting null text makes the text watcher hide the clear button.
                    et.setText(null);
                } else {
                    // Setting the quoted text makes the text watcher show the clear button, so the
                    // button is hidden after this, not before.
                    et.setText(String.format("\"%s\"", s));
                    View clearSearch = (View) et.getTag();
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }
            animateOverlay(hasFocus);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            final String newText = s.toString();
            final int visibility;
            // The clear button shows only while the box holds text.
            if (newText.length() > 0) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }
            View clearSearch = (View) searchInput.getTag();
            clearSearch.setVisibility(visibility);
        }
    };

    private OviaCallback<List<ResponseCommunitySearch>> searchCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object result) {
            handleResults((List<ResponseCommunitySearch>) result);
        }

        public void handleResults(List<ResponseCommunitySearch> result) {
            // Only the data of the first response element is used.
            final FoundCommunityQuestions searchResult = result.get(0).getData();
            // The last submitted query is passed along with the inbox and other question lists.
            resultsAdapter.setResults(searchResult.getInboxQuestions(), searchResult.getOtherQuestions(), query);
            // Scrolls back to the top so a new result set starts at its first row.
            recyclerView.scrollToPosition(0);
            showContent();
        }

        @Override
        public void onResponseFailed(RestError error) {
            showContent();
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * Null until the first non-blank search is submitted.
     */
    protected String getQuery() {
        return query;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clear) {
            // Clearing the text makes the text watcher hide this button.
            searchInput.setText(null);
        }
    }

    @Override
    public boolean onKeyboardDismiss() {
        // Dropping focus runs the blur handling, which quotes the text and fades the overlay; the
        // method returns false in every case.
        if (searchInput.hasFocus()) {
            searchInput.clearFocus();
        }
        return false;
    }
}
