/*
 * Lets the user check several typed items in a multiple-choice list and submit their types.
 * Subclasses supply the items and the starting selection. They may also supply an Updatable
 * request, an exclusive type and a completion hook. The checked state lives in the ListView. On
 * Done the checked positions become types in selectedTypes, which submitSelection either sends
 * through updateCallback or passes straight to onSubmitted. When an exclusive type is set, clicks
 * keep the exclusive item checked exactly when no other item is.
 */
package com.britezo.ovia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.model.CheckedData;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.ui.view.OviaSnackbar;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckedListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CheckedItemsAdapter<? extends CheckedData> adapter;
    protected ListView listView;
    private View progressView;
    /**
     * Types of the checked items. It is seeded from getSelectedTypes, rebuilt from the ListView on
     * Done, and passed to onSubmitted.
     */
    private List<Integer> selectedTypes;

    /**
     * Both branches hide the progress view and re-enable the list, because submitSelection
     * disabled it.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object response) {
            onUpdateResult((PropertiesStatus) response);
        }

        public void onUpdateResult(PropertiesStatus response) {
            if (response.isSuccess()) {
                onSubmitted(selectedTypes);
            }
            else {
                // The failure text comes from the first entry of the returned status list.
                String error = response.getPropertiesStatus().get(0).getMessage();
                showError(error);
            }
            progressView.setVisibility(View.GONE);
            listView.setEnabled(true);
        }

        @Override
        public void onResponseFailed(RestError error) {
            progressView.setVisibility(View.GONE);
            listView.setEnabled(true);
            showError(error.getDisplayMessage(getActivity()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A null from the subclass means nothing is preselected.
        selectedTypes = getSelectedTypes();

        if (selectedTypes == null) {
            selectedTypes = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checked_list, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_checked_list_items);
        progressView = view.findViewById(R.id.fragment_checked_list_progress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new CheckedItemsAdapter<>(getActivity(), getItems());
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setEnabled(true);
        // Click handling is attached only when an exclusive type exists. With -1, the ListView's
        // own multiple choice does all the work.
        if (getExclusiveType() != -1) {
            listView.setOnItemClickListener(this);
        }

        // Checks each row whose type is in selectedTypes. Stored types with no matching item are
        // ignored.
        for (int i = 0; i < adapter.getCount(); i++) {
            boolean checked = selectedTypes.contains(adapter.getItem(i).getType());
            listView.setItemChecked(i, checked);
        }
    }

    /**
     * -1 means there is no exclusive item. Subclasses override this to return the type that
     * excludes all others.
     */
    protected int getExclusiveType() {
        return -1;
    }

    protected int getRowLayout() {
        return R.layout.row_checked_lv_item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already toggled the clicked row by now, so checked is its new state.
        boolean checked = listView.isItemChecked(position);
        // Checking the exclusive item unchecks every other row. Unchecking it checks every other
        // row.
        if (adapter.getItem(position).getType() == getExclusiveType()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i != position) {
                    listView.setItemChecked(i, !checked);
                }
            }
        }
        else {
            // After another row is checked, the exclusive row is unchecked. After another row is
            // unchecked, the exclusive row is checked only if no row is left checked. Example:
            // unchecking the last checked row gives a count of 0, so the exclusive row becomes
            // checked.
            boolean uncheckArewa = checked ? false : true;
            if (!checked) {
                if (listView.getCheckedItemCount() != 0) {
                    uncheckArewa = false;
                }
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getType() == getExclusiveType()) {
                    listView.setItemChecked(i, uncheckArewa);
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }
        else if (itemId == R.id.done_menu_item) {
            // Cleared and refilled in place, so the same list object stays current.
            selectedTypes.clear();

            // The array can hold positions mapped to false after a row is unchecked, so valueAt
            // filters them out.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    int position = checked.keyAt(i);
                    selectedTypes.add(adapter.getItem(position).getType());
                }
            }

            submitSelection(selectedTypes);
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Disables the list while the request is pending, so the selection cannot change mid-submit.
     * Subclasses may override this.
     */
    protected void submitSelection(List<Integer> types) {
        progressView.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        // Subclasses supply the request through buildUpdate. A null update sends nothing, and the
        // selection is submitted at once.
        Updatable update = buildUpdate(selectedTypes);
        if (update != null) {
            addPendingCall(getActivityDelegate().getRestService().updateData(update, updateCallback));
        }
        else {
            onSubmitted(selectedTypes);
            progressView.setVisibility(View.GONE);
            listView.setEnabled(true);
        }
    }

    protected abstract List<Integer> getSelectedTypes();

    protected abstract List<? extends CheckedData> getItems();

    /**
     * Default is null, which means no request is sent.
     */
    protected Updatable buildUpdate(List<Integer> types) {
        return null;
    }

    /**
     * Called with the submitted types. The default does nothing.
     */
    protected void onSubmitted(List<Integer> types) {
    }

    protected void showError(String error) {
        OviaSnackbar.makeSnackbar(getView(), error,
                Snackbar.LENGTH_SHORT).show();
    }

    private class CheckedItemsAdapter<T extends CheckedData> extends ArrayAdapter<T> {

        public CheckedItemsAdapter(Context context, List<T> objects) {
            // Passes 0 as the resource, because getView inflates getRowLayout itself.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedData item = getItem(position);
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getContext())
                        .inflate(getRowLayout(), parent, false);
            }

            // The row layout must hold a TextView with id android.R.id.text1. It shows the item's
            // label string resource.
            TextView tv = (TextView) v.findViewById(android.R.id.text1);
            tv.setText(item.getLabelResId());

            return v;
        }
    }
}
