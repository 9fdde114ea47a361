/*
 * Base for search screens that put a text field in the toolbar menu and show results in a list fed
 * by an adapter each subclass supplies. onViewCreated builds the progress helper, the adapter and
 * the list, while onCreateOptionsMenu inflates the search action view, wires its clear button and
 * takes focus. The fragment is both the adapter's result listener and the click listener for the
 * clear button and the message view. The helper switches the results area between progress,
 * content and message states, and onResultClicked is not defined here.
 */
package com.britezo.ovia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.ProgressToggleHelper;
import com.britezo.ovia.utils.AppUtils;
import com.squareup.phrase.Phrase;

import com.britezo.pregnancy.R;

public abstract class BaseSearchFragment<T extends SearchResult> extends BaseOviaFragment
        implements SearchResultsAdapter.OnResultClickListener, View.OnClickListener {

    protected String query;
    protected TextView messageView;
    protected SearchResultsAdapter adapter;
    protected RecyclerView recyclerView;
    protected EditText searchField;
    protected View clearButton;

    /**
     * Built in onViewCreated, so showProgress, showContent and showKeywordMessage may only run
     * after the view exists.
     */
    private ProgressToggleHelper progressController;

    protected abstract SearchResultsAdapter createAdapter(SearchResultsAdapter.OnResultClickListener listener);

    private void showKeyboard() {
        AppUtils.focusAndShowKeyboard(getActivity(), searchField);
    }

    private void requestSearchFocus() {
        searchField.requestFocus();
        // Focus is taken at once, but the keyboard call is posted on the field 200 ms later rather
        // than made in the same pass.
        searchField.postDelayed(() -> showKeyboard(), 200);
    }

    /**
     * Switches the area to its message state and, if the layout has a message view, fills it with
     * the keyword phrase for the current query nested inside the "more" phrase.
     */
    protected void showKeywordMessage() {
        progressController.setState(ProgressShowToggle.State.MESSAGE);

        if (messageView != null) {
            CharSequence cs = Phrase.from(getResources(), R.string.search_keyword_result)
                    .put("keyword", query)
                    .format();
            // The formatted keyword text becomes the "more" argument of the outer phrase, so the
            // keyword line is embedded in the longer message.
            cs = Phrase.from(getResources(), R.string.search_more_message)
                    .put("more", cs)
                    .format();
            messageView.setText(cs);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.search_clear) {
            // Clearing the text leaves any reaction to the empty query to whatever watches the
            // field.
            searchField.setText(null);
        } else if (id == R.id.search_message) {
            // A tap on the message counts as picking the adapter's keyword entry, the same object
            // the keyword row binds.
            onResultClicked(adapter.getKeywordResult());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu would not be called, and searchField would stay
        // null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so only the search item remains, even if other menu entries
        // were added before this one.
        menu.clear();
        inflater.inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.search_menu_item);

        View actionView = searchItem.getActionView();
        // searchField is assigned only here, so code that reads it must run after the menu has
        // been created.
        searchField = (EditText) actionView.findViewById(R.id.search_field);
        ViewCompat.setAccessibilityDelegate(searchField, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Screen readers announce the fixed description string for the field instead of
                // its hint or its text.
                info.setContentDescription(getString(R.string.search_field_description));
            }
        });
        clearButton = actionView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchField.setHint(R.string.search_hint);
        requestSearchFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is given the results list id, which it toggles against its progress and
        // message states.
        progressController = new ProgressToggleHelper(getActivity(), view, R.id.search_results);
        // The fragment passes itself, so taps on result rows arrive at onResultClicked.
        adapter = createAdapter(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        messageView = (TextView) view.findViewById(R.id.search_message);

        // The message view is optional, and when absent, keyword messages and their clicks are
        // skipped.
        if (messageView != null) {
            messageView.setOnClickListener(this);
            messageView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.search_keyword));
        }
    }

    protected void showProgress() {
        progressController.setState(ProgressShowToggle.State.PROGRESS);
    }

    protected void showContent() {
        progressController.setState(ProgressShowToggle.State.CONTENT);
    }
}
