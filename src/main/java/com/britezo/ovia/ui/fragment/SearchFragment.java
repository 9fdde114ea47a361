/*
 * Base class for search screens. It inflates a recycler list with a state toggle that switches
 * between content, progress and a message, and it puts a search field with a clear button into the
 * options menu. Subclasses supply the adapter through createAdapter and call showProgress,
 * showContent and showNoResults as their searches run. Tapping the message passes the adapter's
 * custom result to onResultSelected.
 */
package com.britezo.ovia.ui.fragment;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

public abstract class SearchFragment<T extends SearchResult> extends BaseFragment implements View.OnClickListener, SearchFragmentResultsAdapter.OnResultSelectedListener {

    protected String query;
    protected RecyclerView resultsList;
    protected SearchFragmentResultsAdapter<T> resultsAdapter;
    protected TextView messageView;
    protected EditText searchInput;
    private FullStateToggle stateToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs, which is where searchInput is created.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        stateToggle = new FullStateToggle(getActivity(), view, R.id.recycler_view);
        // The subclass's adapter is built here, during the base onCreateView, with this fragment
        // as the result listener.
        resultsAdapter = createAdapter(this);
        resultsList = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultsList.setLayoutManager(layoutManager);
        resultsList.setAdapter(resultsAdapter);

        messageView = (com.britezo.ovia.ui.view.TextView) view.findViewById(R.id.message);
        // The layout may have no message view, and then showNoResults shows no text.
        if (messageView != null) {
            messageView.setOnClickListener(this);
            messageView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue));
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others before adding the search bar.
        menu.clear();
        inflater.inflate(R.menu.search_community_fragment_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_bar_item);
        View actionView = searchItem.getActionView();
        searchInput = (EditText) actionView.findViewById(R.id.search_input);
        View clearButton = actionView.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        // The clear button is kept in the input's tag, so subclasses can show or hide it as the
        // text changes.
        searchInput.setTag(clearButton);
        searchInput.setHint(R.string.search);
        showKeyboard();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clear) {
            // Clearing the text also runs any text watcher with empty text.
            searchInput.setText(null);
        } else if (view.getId() == R.id.message) {
            onResultSelected(resultsAdapter.getCustomResult());
        }
    }

    protected abstract SearchFragmentResultsAdapter<T> createAdapter(SearchFragmentResultsAdapter.OnResultSelectedListener listener);

    private void showKeyboard() {
        searchInput.requestFocus();
        // Focus is requested at once, while the keyboard is shown from a runnable posted 200 ms
        // later.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.focusAndShowKeyboard(getActivity(), searchInput);
            }
        }, 200);
    }

    protected void showContent() {
        stateToggle.setState(ProgressShowToggle.State.CONTENT);
    }

    protected void showProgress() {
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
    }

    /**
     * The message shows the no-results text, then a line that offers the current query as a custom
     * choice, ending in a question mark.
     */
    protected void showNoResults() {
        stateToggle.setState(ProgressShowToggle.State.MESSAGE);
        if(messageView != null) {
            messageView.setText(getString(R.string.no_results) + "\n" +
                    getString(R.string.use_custom, query) + "?");
        }
    }

}
