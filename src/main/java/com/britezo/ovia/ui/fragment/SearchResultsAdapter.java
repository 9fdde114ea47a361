/*
 * RecyclerView adapter that shows search results, with an optional first row echoing the typed
 * keyword and a single placeholder row when there is nothing to show. Rows map to the results list
 * shifted by one whenever hasKeywordItem is true, so every notify call adds that offset.
 * setResults replaces the contents and calls notifyDataSetChanged, whereas updateResults compares
 * with the current list by removing, inserting and then moving rows. allResults keeps the last
 * full set given to setResults for the filter, and subclasses supply the row layout and view
 * holder.
 */
package com.britezo.ovia.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.BaseViewHolder;

import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.utils.error.ErrorInfo;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import com.britezo.pregnancy.R;
import adapters.BaseAdapter;

public abstract class SearchResultsAdapter extends BaseAdapter implements Filterable {

    /**
     * -2 is the value from the superclass that marks a position it does not type itself; only that
     * value is split into keyword and result types.
     */
    private static final int VIEW_TYPE_DEFAULT = -2;
    private static final int VIEW_TYPE_KEYWORD = 0;
    private static final int VIEW_TYPE_SEARCH_RESULT = 1;
    private String query = "";
    private boolean placeholderShown;
    private final OnResultClickListener listener;
    /**
     * Rows currently on screen, after any filtering or incremental updates.
     */
    private final List results = new ArrayList<>();
    /**
     * Full set from the last setResults call, which getFilter hands to the filter as its source.
     */
    private final List allResults = new ArrayList<>();

    private RecyclerView recyclerView;
    private boolean hasKeywordItem = false;
    /**
     * The keyword row's data reads the query field each time its name is asked for, so rebinding
     * after setQuery shows the new text.
     */
    private final SearchResult keywordResult = new SearchResult() {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return query;
        }

        @Override
        public boolean isCustomResult() {
            // Returning true makes ResultViewHolder format this entry with the keyword phrase and
            // colour instead of its plain name.
            return true;
        }
    };

    public SearchResultsAdapter(Context context, OnResultClickListener listener) {
        // Builds the default empty-state info from the "no results" title, text and drawable.
        this(context, new ErrorInfo(context, context.getString(R.string.search_no_results_title),
                context.getString(R.string.search_no_results_text), R.drawable.search_no_results), listener);
    }

    public SearchResultsAdapter(
            Context context,
            ErrorInfo errorInfo,
            OnResultClickListener listener) {
        super(context, errorInfo);
        this.listener = listener;
    }

    public interface OnResultClickListener {
        void onResultClicked(SearchResult result);
    }

    public static class ResultViewHolder extends BaseViewHolder implements View.OnClickListener {

        TextView textView;
        OnResultClickListener listener;
        SearchResult result;

        public ResultViewHolder(View itemView, OnResultClickListener listener) {
            super(itemView);

            this.listener = listener;
            textView = (TextView) itemView.findViewById(R.id.result_name);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onResultClicked(result);
        }

        @Override
        public void bind(Object data) {
            bind((SearchResult) data);
        }

        public void bind(SearchResult result) {
            this.result = result;

            Resources res = textView.getResources();
            // Custom results get the keyword phrase and keyword colour, while others show their
            // plain name.
            if (result.isCustomResult()) {
                CharSequence cs = Phrase.from(res, R.string.search_keyword_result)
                        .put("keyword", result.getName())
                        .format();
                textView.setText(cs);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.search_keyword));
            } else {
                textView.setText(result.getName());
            }

            // A fresh delegate is set on every bind, and it reads the text view's text when a
            // screen reader asks, so the description follows what is currently shown.
            ViewCompat.setAccessibilityDelegate(textView, new AccessibilityDelegateCompat() {

                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                        AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    CharSequence desc = Phrase.from(itemView.getContext(),
                            R.string.search_result_description)
                            .put("description", textView.getText())
                            .format();
                    info.setContentDescription(desc.toString());
                }
            });
        }
    }

    /**
     * Walks the new list in order and inserts each result not yet present at its index there; the
     * index advances for every entry, present or not. Example: current [A], new [B, A] puts B at
     * 0, giving [B, A].
     */
    private void insertNewResults(List newResults) {
        int idx = 0;
        for (Object o : newResults) {
            SearchResult result = (SearchResult) o;
            if (!results.contains(result)) {
                insertResult(idx, result);
            }

            idx++;
        }
    }

    /**
     * Moves each present result to its index in the new list, walking from the end. Example:
     * current [A, C], new [C, A]: at i=1, A sits at 0, so it moves to 1, giving [C, A]; at i=0, C
     * is already in place.
     */
    private void moveExistingResults(List newResults) {
        for (int i = newResults.size() - 1; i >= 0; i--) {
            SearchResult result = (SearchResult) newResults.get(i);
            int idx = results.indexOf(result);
            if (idx >= 0 && idx != i) {
                moveResult(idx, i);
            }
        }
    }

    /**
     * Walks backwards so that removing index i does not shift the indices still to be checked.
     */
    private void removeAbsentResults(List newResults) {
        for (int i = results.size() - 1; i >= 0; i--) {
            SearchResult result = (SearchResult) results.get(i);
            if (!newResults.contains(result)) {
                removeResult(i);
            }
        }
    }

    /**
     * Case-insensitive name match; a null list gives false and null entries are skipped.
     */
    private boolean containsResultName(List results, String name) {
        if (results != null) {
            for (Object o : results) {
                SearchResult sr = (SearchResult) o;
                if (sr != null && sr.getName().equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void resetToPlaceholder() {
        // The count is read before clearing, so the removal notice also covers the keyword row if
        // one is shown.
        int itemCount = getItemCount();
        results.clear();
        notifyItemRangeRemoved(0, itemCount);
        // Add placeholder.
        placeholderShown = true;
        // The placeholder becomes the only row, at position 0.
        notifyItemInserted(0);
    }

    private void hidePlaceholder() {
        placeholderShown = false;
        notifyItemRemoved(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_KEYWORD) {
            ((BaseViewHolder) holder).bind(keywordResult);
        } else {
            // With a keyword row, adapter position 1 binds results[0], and so on.
            int delta = hasKeywordItem ? 1 : 0;
            ((BaseViewHolder) holder).bind(
                    results.get(position - delta)
            );
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(getItemLayoutId(), parent, false),
                listener);
    }

    protected abstract int getItemLayoutId();

    protected abstract RecyclerView.ViewHolder createViewHolder(
            View itemView, OnResultClickListener listener);

    @Override
    protected boolean isPlaceholderShown() {
        return placeholderShown;
    }

    /**
     * Returns filter to be able to search results inside adapter.
     */
    @Override
    public Filter getFilter() {
        // A new filter is built on each call, holding this adapter and the full result set.
        return new SearchResultFilter(this, allResults);
    }

    @Override
    public int getItemCount() {
        // The placeholder hides both the keyword row and any results.
        if (isPlaceholderShown()) {
            return 1;
        }
        return results.size() + (hasKeywordItem ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int superType = super.getItemViewType(position);
        if (superType == VIEW_TYPE_DEFAULT) {
            if (position == 0 && hasKeywordItem) {
                return VIEW_TYPE_KEYWORD;
            } else {
                return VIEW_TYPE_SEARCH_RESULT;
            }
        } else {
            return superType;
        }
    }

    public SearchResult getKeywordResult() {
        return keywordResult;
    }

    public void insertResult(int index, SearchResult result) {
        results.add(index, result);
        // The list index is shifted by one on screen when a keyword row sits above the results.
        notifyItemInserted(index + (hasKeywordItem ? 1 : 0));
    }

    /**
     * Both endpoints get the same offset, since the keyword row stays at position 0.
     */
    public void moveResult(int from, int to) {
        Object o = results.remove(from);
        results.add(to, o);
        int offset = hasKeywordItem ? 1 : 0;
        notifyItemMoved(from + offset, to + offset);
    }

    /**
     * Notifies on row 0 from the emptiness of the old and new query: non-empty to empty removes
     * it, empty to non-empty inserts it, and non-empty to non-empty changes it. The flag is set
     * after the notifications.
     */
    public void setQuery(String query) {
        boolean wasEmpty = TextUtils.isEmpty(this.query);
        boolean isEmpty = TextUtils.isEmpty(query);
        if (isEmpty) {
            if (!wasEmpty) {
                notifyItemRemoved(0);
            }
        } else {
            if (wasEmpty) {
                notifyItemInserted(0);
            } else {
                notifyItemChanged(0);
            }
        }
        this.query = query;
        hasKeywordItem = !TextUtils.isEmpty(query);
    }

    /**
     * An empty list shows the placeholder, unless it is already shown. Otherwise the placeholder
     * is dropped and the rows are brought in line with newResults by removal, insertion and then
     * moves, which the three helpers need in that order. allResults is not updated here.
     */
    public void updateResults(List newResults) {
        if (newResults.isEmpty() && isPlaceholderShown()) {
            // Nothing to do.
            return;
        } else if (newResults.isEmpty() && !isPlaceholderShown()) {
            resetToPlaceholder();
            return;
        } else if (isPlaceholderShown()) {
            hidePlaceholder();
        }

        removeAbsentResults(newResults);
        insertNewResults(newResults);
        moveExistingResults(newResults);
    }

    public SearchResult removeResult(int index) {
        Object removed = results.remove(index);
        notifyItemRemoved(index + (hasKeywordItem ? 1 : 0));
        return (SearchResult) removed;
    }

    public void setResults(List results, String query) {
        setResultsWithKeywordCheck(results, query, true);
    }

    /**
     * Sets search results. If <em>checkKeyword = true</em> then adapter will check whether search
     * results contain keyword or not and in case it does not contain an additional keyword entry
     * is shown in the list.
     */
    public void setResultsWithKeywordCheck(List results, String query, boolean checkKeyword) {
        // Example: query "milk" with results [Milk] matches, so there is no keyword row; with
        // [Milk tea] there is no match, so setQuery adds the row at position 0 and the count
        // becomes 2.
        if (!checkKeyword || containsResultName(results, query)) {
            hasKeywordItem = false;
        } else {
            setQuery(query);
        }

        // With checkKeyword true, an empty list still hides the placeholder, so only the keyword
        // row may show. A null list, or an empty one without the check, gives the placeholder.
        if (results != null && (!results.isEmpty() || checkKeyword)) {
            placeholderShown = false;
            allResults.clear();
            allResults.addAll(results);
            this.results.clear();
            this.results.addAll(allResults);
            notifyDataSetChanged();
        } else {
            placeholderShown = true;
            allResults.clear();
            this.results.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Needs the adapter to be attached, since recyclerView is set only between attach and detach.
     */
    public void announceResultCount(int num) {
        CharSequence cs = Phrase.from(recyclerView.getResources(), R.string.search_results_count)
                .put("number", num)
                .format();
        recyclerView.announceForAccessibility(cs.toString());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }
}
