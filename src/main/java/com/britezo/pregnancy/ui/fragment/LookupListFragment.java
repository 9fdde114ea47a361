/*
 * Base screen for a searchable, alphabetically grouped list shown in a sticky-header list view,
 * with a state toggle that switches between progress, an empty error and the content. Subclasses
 * supply a LookupListAdapter through setAdapter and override onItemSelected for clicks. The search
 * action view in the options menu sends each query change to the adapter's LookupFilter, which
 * rebuilds the adapter from its own copy of the original items. setAdapter uses the list view and
 * the toggle, so it works only after onViewCreated. onViewCreated reattaches an adapter that was
 * kept from an earlier view.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.utils.error.EmptyOviaError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LookupListFragment extends BaseFragment {

    private StickyListHeadersListView listView;
    private LookupListAdapter adapter;
    private FullStateToggle stateToggle;
    private SearchView searchView;
    /**
     * Casts the parent to ListView and hands the click to the onItemSelected hook.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemSelected((ListView) parent, view, position, id);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called and the search
        // view gets set up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_lookup_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The toggle starts in PROGRESS, and an empty adapter later switches it to the
        // EmptyOviaError screen.
        stateToggle = new FullStateToggle(getActivity(), view, R.id.list_content_holder,
                ProgressShowToggle.State.PROGRESS);

        stateToggle.setError(new EmptyOviaError(getActivity()));

        listView = (StickyListHeadersListView) view.findViewById(R.id.list_content_holder);

        listView.setOnItemClickListener(itemClickListener);

        // The adapter field outlives the view, so a recreated view shows the earlier data without
        // reloading it.
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    public void setAdapter(LookupListAdapter adapter) {
        listView.setAdapter(adapter);
        this.adapter = adapter;
        // A null adapter or an adapter with no items both show the error state instead of an empty
        // list.
        if (adapter == null || adapter.isEmpty()) {
            stateToggle.setState(ProgressShowToggle.State.ERROR);
        } else {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
        }
    }

    /**
     * Intentionally empty hook that subclasses override to handle row clicks.
     */
    protected void onItemSelected(ListView l, View v, int position, long id) {

    }

    public StickyListHeadersListView getListView() {
        return listView;
    }

    public LookupListAdapter getAdapter() {
        return adapter;
    }

    public FullStateToggle getStateToggle() {
        return stateToggle;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_food_lookup, menu);
        MenuItem itemSearch = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(itemSearch);
        // Lets the expanded search field use the full width of the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The field is assigned here rather than in onCreateOptionsMenu, and the query listener is
        // attached again each time the menu is prepared.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard, because filtering already happens as the
                    // text changes.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke starts an asynchronous filter pass on the current adapter,
                    // and nothing happens before an adapter is set.
                    if (adapter != null) {
                        Filter filter = adapter.getFilter();
                        filter.filter(newText);
                    }
                    return true;
                }
            });
            // Looks up the platform's search text field by its resource name. If the lookup finds
            // nothing, the view is null and recolouring is skipped.
            int id = getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchView.findViewById(id);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.colorWhite));
                textView.setHintTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchView != null) {
            // Clears the query without submitting it, so the search view holds no stale text.
            searchView.setQuery("", false);
        }
    }

    /**
     * Adapter that sorts its items by their natural order, maps each upper-cased first character
     * to its first index for the section index, and groups sticky headers by the raw first
     * character. Every item's toString() must be non-empty, because both the section and the
     * header code read its first character.
     */
    public static class LookupListAdapter<T extends Comparable<? super T>> extends ArrayAdapter<T> implements SectionIndexer, StickyListHeadersAdapter {

        private HashMap<String, Integer> sectionPositions = new HashMap<>();
        private String[] sectionTitles;
        private LayoutInflater inflater;
        private Filter filter;

        public LookupListAdapter(Context context, List<T> objects) {
            super(context, 0, objects);
            // Sorting after super still orders the rows, because ArrayAdapter keeps a reference to
            // this same list.
            Collections.sort(objects);
            inflater = LayoutInflater.from(context);
            for (int i = 0; i < objects.size(); i++) {
                // Only the first index for each letter is kept. For sorted ["apple", "avocado",
                // "banana"], "A" maps to 0 and "B" maps to 2.
                String title = objects.get(i).toString().substring(0, 1).toUpperCase();
                if (!sectionPositions.containsKey(title)) {
                    sectionPositions.put(title, i);
                }
            }
            ArrayList<String> sectionTitleList = new ArrayList<>(sectionPositions.keySet());
            // Titles are sorted separately, because HashMap key order is unspecified.
            Collections.sort(sectionTitleList);
            sectionTitles = new String[sectionTitleList.size()];
            sectionTitleList.toArray(sectionTitles);
            // The filter copies the list after sorting, so filtered results keep the sorted order.
            filter = new LookupFilter<>(this, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LookupHolder holder;
            // Standard view-holder reuse: the lookups are done once per inflated row, and recycled
            // rows read the holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_food_lookup, parent, false);
                holder = new LookupHolder();
                holder.text =(TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (LookupHolder) convertView.getTag();
            }
            T item = getItem(position);
            bindView(holder, item, position);
            return convertView;
        }

        /**
         * Subclasses override this to change the text or icon; by default it shows toString().
         */
        protected void bindView(LookupHolder holder, T item, int position) {
            holder.text.setText(item.toString());
        }

        @Override
        public Object[] getSections() {
            return sectionTitles;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Resolves the section title at sectionIndex, then returns the first position recorded
            // for that title.
            return sectionPositions.get(sectionTitles[sectionIndex]);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) inflater.inflate(R.layout.bs_list_header_item, parent, false);
                // The colour and font are set only on a freshly inflated header, and recycled
                // headers keep them.
                textView.setBackgroundColor(getContext().getResources().getColor(getHeaderBackgroundColor()));
                textView.setTypeface(Font.BLACK.getTypeface(getContext()));
            }
            //set header text as first char in name
            textView.setText(String.valueOf((char) getHeaderId(position)));
            return textView;
        }

        @Override
        public long getHeaderId(int position) {
            //return the first character of the item as ID because this is what headers are based upon
            T item = getItem(position);
            // Returns the character code, for example 'B' gives 66. Adjacent rows with the same
            // first character share one header, and 'a' and 'A' count as different headers.
            return item.toString().charAt(0);
        }

        protected int getHeaderBackgroundColor() {
            return R.color.antracitLight;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        public class LookupHolder {
            public TextView text;
            public ImageView icon;
        }
    }

    /**
     * Filters by case-insensitive substring over a private copy of the items. The copy is needed
     * because adapter.clear() empties the same list the adapter was built on.
     */
    public static class LookupFilter<T extends Comparable<? super T>> extends Filter {

        private final LookupListAdapter adapter;
        private final List<T> originalItems;

        public LookupFilter(LookupListAdapter adapter, List<T> originalItems) {
            this.adapter = adapter;
            this.originalItems = new LinkedList<>(originalItems);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new result list is built on every call, and publishResults reads it from the
            // results.
            final List<T> filteredItems = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query restores every original item.
            if (constraint.length() == 0) {
                filteredItems.addAll(originalItems);
            } else {
                // The pattern is lower-cased and trimmed, so " Asp " matches any item whose text
                // contains "asp".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final T item : originalItems) {
                    if (item.toString().toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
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
            final List<T> filteredItems = (List<T>) results.values;
            // When nothing matches, the adapter is left empty.
            adapter.clear();
            for (T item : filteredItems) {
                // Items are re-added in original order, which keeps the sorting, and listeners are
                // notified after each add.
                adapter.add(item);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
