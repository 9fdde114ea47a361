/*
 * A RecyclerView adapter for search results. While a query is set, an extra first row shows the
 * query as a custom result, and a single empty-state row appears when there are no results.
 * setResults replaces the whole list. The filter returned by getFilter works over a snapshot of
 * all results and passes its matches to syncResults, which removes, inserts and moves rows one at
 * a time with individual notifications. Every content index handed to RecyclerView is shifted by
 * one while the custom row is shown. Subclasses supply the row layout and the view holder, and
 * each holder receives the selection listener.
 */
package com.britezo.ovia.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.adapter.EmptyStateAdapter;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.error.EmptyOviaError;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchFragmentResultsAdapter<T extends SearchResult> extends EmptyStateAdapter
        implements Filterable {

    /**
     * Rows currently displayed, in display order. Filtering and syncResults change only this list,
     * so index i here is adapter position i, or i + 1 when the custom row is shown.
     */
    private final List<T> displayedResults = new ArrayList<>();
    /**
     * The full set from the last setResults call. getFilter copies this list as the base for
     * filtering.
     */
    private final List<T> allResults = new ArrayList<>();
    private OnResultSelectedListener resultListener;
    /**
     * True exactly when query is non-empty, as set by setQuery. It drives the one-row offset used
     * throughout the adapter.
     */
    private boolean customResultShown = false;
    private String query = "";

    /**
     * Bound at position 0 while a query is set. getName reads the query field at bind time, so the
     * row always reflects the current query without being rebuilt.
     */
    private SearchResult customResult = new SearchResult() {
        @Override
        public boolean isCustomResult() {
            return true;
        }

        @Override
        public String getName() {
            return query;
        }

        @Override
        public int getId() {
            return 1;
        }
    };
    /**
     * Set only when setResults receives an empty list without propagating the query. It makes
     * isEmpty true, so getItemCount reports the single empty-state row.
     */
    private boolean noResults;

    public SearchFragmentResultsAdapter(Context context, OnResultSelectedListener listener) {
        this(context, new EmptyOviaError(context,
                context.getString(R.string.err_no_results_title),
                context.getString(R.string.err_no_results_msg),
                R.drawable.bg_error_no_results), listener);
    }

    public SearchFragmentResultsAdapter(Context context, EmptyOviaError emptyOviaError,
                                        OnResultSelectedListener listener) {
        super(context, emptyOviaError);
        resultListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // -2 marks a content row; the custom result takes the first row while a query is set
        if (type == -2) {
            // Example: with a non-empty query and 3 results, position 0 gives type 0 for the
            // custom row, and positions 1 to 3 give type 1.
            return position == 0 && customResultShown ? 0 : 1;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // the empty state takes a single row
        int result = 1;
        if (!isEmpty()) {
            // Example: three displayed results plus a query give 4 rows. While noResults is set,
            // the count stays 1 whatever the lists hold.
            result = displayedResults.size() + (customResultShown ? 1 : 0);
        }
        return result;

    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call and copies allResults at construction, so results set
        // later are not seen by a filter created earlier.
        return new SearchFragmentResultsFilter<>(this, allResults);
    }

    @Override
    protected boolean isEmpty() {
        return noResults;
    }

    protected abstract int getLayoutResId();

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId(), parent, false), resultListener);
    }

    protected abstract RecyclerView.ViewHolder createViewHolder(View itemView,
                                                                OnResultSelectedListener listener);

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 occurs only at position 0 with the custom row shown, so the else branch subtracts
        // the offset. For example, position 2 binds displayedResults[1] when a query is set.
        if (getItemViewType(position) == 0) {
            ((BindableViewHolder) holder).bind(customResult);
        } else {
            ((BindableViewHolder) holder)
                    .bind(displayedResults.get(position - (customResultShown ? 1 : 0)));
        }
    }

    public void setResults(List<T> results, String query) {
        setResults(results, query, true);
    }

    /**
     * When propagateQueryChanges is false, the query and custom row are left alone, and an empty
     * list switches to the empty state. When it is true, even an empty list counts as content, so
     * the custom row can still show by itself.
     */
    public void setResults(List<T> results, String query, boolean propagateQueryChanges) {
        if (propagateQueryChanges) {
            // setQuery sends its own row-0 notification before the lists are replaced and fully
            // refreshed below.
            setQuery(query);
        }
        if (results.isEmpty() && !propagateQueryChanges) {
            noResults = true;
            allResults.clear();
            displayedResults.clear();
            notifyDataSetChanged();
        } else {
            noResults = false;
            allResults.clear();
            allResults.addAll(results);
            displayedResults.clear();
            displayedResults.addAll(allResults);
            notifyDataSetChanged();
        }
    }

    public void setQuery(String query) {
        // The notification depends on the old and new query: non-empty to empty removes row 0,
        // non-empty to non-empty changes it, empty to non-empty inserts it, and empty to empty
        // sends nothing.
        boolean hadQuery = !TextUtils.isEmpty(this.query);
        if (TextUtils.isEmpty(query)) {
            if (hadQuery) {
                notifyItemRemoved(0);
            }
        } else if (hadQuery) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
        this.query = query;
        customResultShown = !TextUtils.isEmpty(this.query);
    }

    public SearchResult getCustomResult() {
        return customResult;
    }

    /**
     * position indexes displayedResults, not the adapter, so the notified position is shifted past
     * the custom row.
     */
    public T removeResult(int position) {
        T result = displayedResults.remove(position);
        notifyItemRemoved(position + (customResultShown ? 1 : 0));
        return result;
    }

    public void addResult(int position, T result) {
        displayedResults.add(position, result);
        notifyItemInserted(position + (customResultShown ? 1 : 0));
    }

    public void moveResult(int from, int to) {
        T result = displayedResults.remove(from);
        displayedResults.add(to, result);
        notifyItemMoved(from + (customResultShown ? 1 : 0), to + (customResultShown ? 1 : 0));
    }

    /**
     * Brings displayedResults in line with results: deletions first, then insertions, then moves
     * into final order. Items are matched with equals through contains and indexOf.
     */
    public void syncResults(List<T> results) {
        removeMissing(results);
        addMissing(results);
        reorderResults(results);
    }

    private void removeMissing(List<T> newTeams) {
        // Walks backwards so that removing index i doesn't shift the indexes still to be checked.
        for (int i = displayedResults.size() - 1; i >= 0; i--) {
            final T team = displayedResults.get(i);
            if (!newTeams.contains(team)) {
                removeResult(i);
            }
        }
    }

    /**
     * Each target item that is absent is inserted at the index it has in the target list. Any
     * order left wrong afterwards is corrected by reorderResults.
     */
    private void addMissing(List<T> newTeams) {
        final int n = newTeams.size();
        for (int i = 0; i < n; i++) {
            final T team = newTeams.get(i);
            if (!displayedResults.contains(team)) {
                addResult(i, team);
            }
        }
    }

    private void reorderResults(List<T> newTeams) {
        // Walks target positions from last to first and moves each item to its target index.
        // Example: displayed [B, A] with target [A, B]. At toPosition 1, B is found at 0 and moved
        // to 1, giving [A, B]; A is then already at 0.
        for (int toPosition = newTeams.size() - 1; toPosition >= 0; toPosition--) {
            final T team = newTeams.get(toPosition);
            final int fromPosition = displayedResults.indexOf(team);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveResult(fromPosition, toPosition);
            }
        }
    }

    public interface OnResultSelectedListener {
        void onResultSelected(SearchResult result);
    }

    /**
     * A holder that createViewHolder can return. It shows the result name in one text view and
     * reports taps on that view to the listener passed in.
     */
    public static class ResultViewHolder extends BindableViewHolder
            implements View.OnClickListener {
        TextView textView;
        SearchResult result;
        OnResultSelectedListener listener;

        public ResultViewHolder(View itemView, OnResultSelectedListener listener) {
            super(itemView);
            this.listener = listener;
            textView = (TextView) itemView.findViewById(R.id.text);
            textView.setOnClickListener(this);
        }

        public void bindResult(SearchResult result) {
            this.result = result;
            Resources res = textView.getResources();
            if (result.isCustomResult()) {
                // Custom results show the use_custom string formatted with the query, in blue.
                textView.setText(res.getString(R.string.use_custom, result.getName()));
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.blue));
            } else {
                textView.setText(result.getName());
            }
        }

        @Override
        public void onClick(View v) {
            // Sends the most recently bound result.
            listener.onResultSelected(result);
        }

        @Override
        public void bind(Object item) {
            bindResult((SearchResult) item);
        }
    }
}
