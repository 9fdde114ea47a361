/*
 * A Filter that keeps only the results whose name contains the typed text, ignoring case, and
 * hands the matches back to the adapter. performFiltering works over a copy of the list taken at
 * construction. publishResults passes the new list to syncResults, which applies the differences
 * row by row.
 */
package com.britezo.ovia.ui.fragment;

import android.widget.Filter;

import com.britezo.ovia.data.model.SearchResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchFragmentResultsFilter
        <T extends SearchResult> extends Filter {
    private final List<T> originalItems;
    private final SearchFragmentResultsAdapter<T> adapter;

    public SearchFragmentResultsFilter(SearchFragmentResultsAdapter<T> adapter,
                                       List<T> allItems) {
        this.adapter = adapter;
        // Copied once, so later changes to the adapter's list don't affect this filter.
        originalItems = new LinkedList<>(allItems);
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        // A new list is built on every run, and publishResults syncs from results.values.
        final List<T> filteredItems = new ArrayList<>();
        FilterResults results = new FilterResults();

        // Empty text keeps every item. Otherwise the text is lowercased and trimmed, while names
        // are only lowercased; for example, " ab " matches "Cabin".
        if (prefix.length() == 0) {
            filteredItems.addAll(originalItems);
        } else {
            final String prefixString = prefix.toString().toLowerCase().trim();
            for (final T result : originalItems) {
                final String valueText = result.getName().toLowerCase();
                if (valueText.contains(prefixString)) {
                    filteredItems.add(result);
                }
            }
        }

        results.values = filteredItems;
        results.count = filteredItems.size();

        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // results.values is the list built in performFiltering, which is why the unchecked cast
        // holds.
        adapter.syncResults((List<T>) results.values);
    }
}
