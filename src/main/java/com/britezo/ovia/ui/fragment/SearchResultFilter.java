package com.britezo.ovia.ui.fragment;

import android.widget.Filter;

import com.britezo.ovia.data.model.SearchResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Filters search results by case-insensitive substring match on the name. The full list is copied
 * at construction, so later changes to the caller's list are not seen here.
 */
public class SearchResultFilter extends Filter {

    private final SearchResultsAdapter listener;
    private final List<SearchResult> allResults;
    private final List<SearchResult> filteredResults;

    public SearchResultFilter(SearchResultsAdapter listener, List<SearchResult> allResults) {
        this.listener = listener;
        this.allResults = new LinkedList<>(allResults);
        this.filteredResults = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        this.filteredResults.clear();
        FilterResults results = new FilterResults();

        // An empty constraint restores every result. Otherwise the constraint is lowercased and
        // trimmed before matching, so " Ab" matches a name like "CAB".
        if (constraint.length() == 0){
            this.filteredResults.addAll(allResults);
        } else {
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
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Reads the shared filteredResults list rather than the FilterResults argument, so the
        // announced count and the updated list come from the same list.
        listener.announceResultCount(filteredResults.size());
        listener.updateResults(filteredResults);
    }
}
