/*
 * Shows one level of a nested filter menu and reports the chosen leaf filter to the host activity.
 * The FilterItem passed in the arguments sets both the title and which FilterData list is shown.
 * Tapping an item with children pushes another FilterListFragment for that item. Tapping a leaf
 * calls onFilterSelected on the activity and pops the whole back stack.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britezo.ovia.ui.fragment.BaseListFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.FilterData;
import com.britezo.pregnancy.model.FilterData.FilterItem;

import java.util.List;

public class FilterListFragment extends BaseListFragment {

    private OnFilterItemSelectedListener mListener;
    private FilterItem mListType;

    public static FilterListFragment newInstance() {
        // Type 0 with no label falls through to the default list, FilterData.getAll, and to the
        // add-a-filter title.
        return newInstance(new FilterItem(0, null));
    }

    public static FilterListFragment newInstance(FilterItem listType) {
        FilterListFragment f = new FilterListFragment();
        Bundle args = new Bundle();
        args.putSerializable("filter_list_type", listType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnFilterItemSelectedListener, or this cast throws
        // ClassCastException.
        mListener = (OnFilterItemSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        mListType = getArguments() == null ? null : (FilterItem) getArguments().getSerializable("filter_list_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // TextUtils.isEmpty treats null as empty, so the top-level item from newInstance() takes
        // the else branch.
        if (!TextUtils.isEmpty(mListType.getLabel())) {
            getActivity().setTitle(getString(R.string.filter) + " " + mListType.getLabel());
        }
        else {
            // String.replace swaps every lowercase f for an uppercase F, not just the first one.
            getActivity().setTitle(getString(R.string.add_a_filter).replace("f", "F"));
        }

        List<FilterItem> items;

        // Only these three types pick a narrower list; any other type, including 0, shows
        // FilterData.getAll.
        switch (mListType.getType()) {
            case 501:
                items = FilterData.getNotes();
                break;

            case 502:
                items = FilterData.getMilestones();
                break;

            case 1009:
                items = FilterData.getData();
                break;

            default:
                items = FilterData.getAll();
                break;
        }

        FilterListAdapter adapter = new FilterListAdapter(getActivity(), items);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FilterItem item = (FilterItem) l.getAdapter().getItem(position);

        if (item.hasChild()) {
            // The child level is added to the back stack, so Back returns to this level.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FilterListFragment.newInstance(item))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .commit();
        }
        else {
            // The listener is told before the stack is popped, so the activity gets the pick while
            // this fragment is still attached.
            mListener.onFilterSelected(item);
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Rows are bound by ArrayAdapter from the FilterItem list; getView only adds the nesting
     * marker.
     */
    private class FilterListAdapter extends ArrayAdapter<FilterItem> {

        public FilterListAdapter(Context context, List<FilterItem> objects) {
            super(context, R.layout.filter_list_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);

            boolean hasNested = getItem(position).hasChild();
            // The arrow is drawn at the end of the row only for items with children; passing 0
            // clears it on a recycled row that had one.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, hasNested ? R.drawable.ic_blue_arrow : 0, 0);

            return textView;
        }
    }

    /**
     * Must be implemented by the host activity to receive the chosen leaf FilterItem.
     */
    public interface OnFilterItemSelectedListener {
        public void onFilterSelected(FilterItem filterItem);
    }
}
