/*
 * Filters a fixed copy of search results by name for a SearchResultsAdapter. Android's Filter runs
 * performFiltering on a worker thread and publishResults on the UI thread, which passes the
 * adapter the match count and then the matching list.
 */
package com.britezo.ovia.ui.fragment;

import android.widget.Filter;

import com.britezo.ovia.data.model.SearchResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchResultFilter extends Filter {

    private final SearchResultsAdapter listener;
    private final List<SearchResult> allResults;

    public SearchResultFilter(SearchResultsAdapter listener, List<SearchResult> allResults) {
        this.listener = listener;
        // Copied, so later changes to the caller's list do not affect filtering.
        this.allResults = new LinkedList<>(allResults);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A new list is built on every run, and publishResults reads it from the results.
        final List<SearchResult> filteredResults = new ArrayList<>();
        FilterResults results = new FilterResults();

        if (constraint.length() == 0){
            filteredResults.addAll(allResults);
        } else {
            // Matching is a case-insensitive substring test on the trimmed text; for example, Bab
            // matches Baby names. A constraint of only spaces trims to empty, and since every name
            // contains the empty string, all results pass.
            final String filterPattern = constraint.toString().toLowerCase().trim();
            for (SearchResult result : allResults) {
                if (result.getName().toLowerCase().contains(filterPattern)) {
                    filteredResults.add(result);
                }
            }
        }
        results.values = filteredResults;
        results.count = filteredResults.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The announced count and the updated list come from the same list of this run.
        final List<SearchResult> filteredResults = (List<SearchResult>) filterResults.values;
        listener.announceResultCount(filteredResults.size());
        listener.updateResults(filteredResults);
    }
}
