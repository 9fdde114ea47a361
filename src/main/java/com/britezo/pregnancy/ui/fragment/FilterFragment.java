/*
 * Shows a list of filter items and returns the chosen one to the calling activity. Tapping a
 * category pushes a nested FilterFragment with that category's sub-items onto the back stack.
 * Tapping a leaf item puts it into the result intent under selected_filter with RESULT_OK, and the
 * activity then finishes. The is-filtered flag is passed down to every nested level and controls a
 * reset action that returns a null selection. Back navigation, from the home button or from
 * isRetainable, walks back through the nested levels on the fragment back stack before leaving the
 * activity.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends BaseFragment {
    /**
     * Copied from the arguments in onCreate. It decides whether the reset action appears in the
     * menu and is handed on to each subcategory level.
     */
    private boolean filterOn;

    public static FilterFragment newInstance(String title,
            ArrayList<FilterItem> filters, boolean isFiltered) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = createArguments(title, filters, isFiltered);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three keys are read back by onCreate, updateTitle and onViewCreated, so any change here
     * must be matched there.
     */
    public static Bundle createArguments(String title,
            ArrayList<FilterItem> filters, boolean isFiltered) {
        Bundle args = new Bundle();
        args.putString("category_title", title);
        args.putParcelableArrayList("filter_list", filters);
        args.putBoolean("is_filter_on", isFiltered);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments must not be null here; every instance made by newInstance has arguments.
        filterOn = getArguments().getBoolean("is_filter_on", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation. The title is set on the hosting activity, so each nested level
        // renames the screen as it is created.
        updateTitle();
        return inflater.inflate(2130903158,
                container, false /* attachToRoot */);
    }

    private void updateTitle() {
        // For example, a base string "A" and a category "B" give "A B". A null or empty category
        // leaves the base string alone.
        String filterTitle = getString(2131231176);
        String categoryTitle = getArguments().getString("category_title", null);
        if (!TextUtils.isEmpty(categoryTitle)) {
            // Adding a char to a String concatenates the two, so this inserts a single space.
            filterTitle += ' ' + categoryTitle;
        }
        getActivity().setTitle(filterTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<FilterItem> filterList = getArguments().getParcelableArrayList("filter_list");
        FilterListAdapter adapter = new FilterListAdapter(getActivity(), filterList);
        ListView listview = (ListView) view.findViewById(R.id.listView);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, so the tapped position maps to the same list
                // the rows were drawn from.
                FilterItem filterItem = (FilterItem) parent.getAdapter().getItem(position);
                if (filterItem.isCategory()) {
                    String categoryTitle = filterItem.getCategoryTitle();
                    ArrayList<FilterItem> categoriesList = filterItem.getCategoryItems();
                    FilterFragment subCategoryFragment =
                            FilterFragment.newInstance(categoryTitle, categoriesList, filterOn);
                    // replace with addToBackStack keeps the parent level restorable, and the
                    // resulting back stack count is what onOptionsItemSelected and isRetainable
                    // check.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.details_panel, subCategoryFragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .addToBackStack(null)
                            .commit();
                } else {
                    returnSelection(filterItem);
                }
            }
        });
    }

    /**
     * Reuses ArrayAdapter's row inflation and sets only the text and trailing icon. The row
     * layout's root must be the custom TextView, or the cast in getView fails.
     */
    private class FilterListAdapter extends ArrayAdapter<FilterItem> {
        public FilterListAdapter(Context context, List<FilterItem> objects) {
            super(context, 2130903159, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            FilterItem fitem = getItem(position);
            boolean category = fitem.isCategory();
            // Categories show their category title with a trailing drawable, while leaf items show
            // their text with no drawable.
            String txt = category ? fitem.getCategoryTitle() : fitem.getText();
            view.setText(txt);
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    category ? 2130837841 : 0, 0);
            return view;
        }
    }

    /**
     * A null filterItem comes from the reset action and is put into the result intent as a null
     * extra.
     */
    private void returnSelection(FilterItem filterItem) {
        Intent intent = new Intent();
        intent.putExtra("selected_filter", filterItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing items first, so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(2131820547, menu);
        final MenuItem reset = menu.findItem(R.id.reset);
        reset.setVisible(filterOn);
        if (filterOn) {
            // A custom action view shows the reset as styled text. Its own click listener handles
            // taps, because taps on an action view do not reach onOptionsItemSelected.
            final TextView resetView = new TextView(new ContextThemeWrapper(getActivity(),
                    R.style.MenuOptionTextItemStyle), null, 0);
            resetView.setText(2131231561);
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelection(null);
                }
            });
            reset.setActionView(resetView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With nested levels open, the home button pops all of them at once and returns to
                // the top list; at the top level it behaves like back.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().onBackPressed();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isRetainable() {
        // Unlike the home button, this pops only one level per call.
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            // there is a parent hierarchy of filter categories
            // so pressing back should go back to parent category
            getFragmentManager().popBackStack();
            return true;
        }
        return super.isRetainable();
    }
}
