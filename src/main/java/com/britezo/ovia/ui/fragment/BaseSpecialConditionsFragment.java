/*
 * Shows a checkable list of special conditions loaded from the REST service, and sends the edited
 * selection back when the user taps Done. onViewCreated builds the adapter and starts the load.
 * conditionsCallback turns each returned item into a local SpecialCondition, carrying over its
 * checked flag, and refills the adapter. Row clicks flip isSelected on the shared conditions list,
 * which the adapter reads when drawing rows. Done submits that same list through updateCallback,
 * which finishes the host activity on success. The progress view is shown before each request, and
 * every callback branch hides it.
 */
package com.britezo.ovia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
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
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.dordevan.profile.remote.model.ResponseSpecialConditions;
import com.britezo.pregnancy.model.SpecialCondition;
import com.britezo.pregnancy.model.SpecialConditionUpdate;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.view.CheckBox;
import com.britezo.ovia.ui.view.OviaSnackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for fragments with special conditions to extend
 *
 */

public abstract class BaseSpecialConditionsFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Protected so subclasses can reach the list. It is assigned in onCreateView.
     */
    protected ListView listView;
    private View progressView;
    private SpecialConditionsAdapter adapter;
    /**
     * Working copy of the conditions. The adapter holds the same objects, so flipping an element's
     * flag here changes what getView draws. The whole list is replaced when a load succeeds.
     */
    private List<SpecialCondition> conditions;

    /**
     * Raw OviaCallback, so the response arrives as Object and is cast to ResponseSpecialConditions
     * before use.
     */
    private OviaCallback<ResponseSpecialConditions> conditionsCallback = new OviaCallback() {
        @Override
        public void onResponseSucceeded(Object response) {
            onConditionsLoaded((ResponseSpecialConditions) response);
        }

        public void onConditionsLoaded(ResponseSpecialConditions response) {
            progressView.setVisibility(View.GONE);
            // The list is replaced rather than added to, so only the server's items remain.
            // Positions here match adapter positions because both are filled in the same order,
            // which onItemClick relies on.
            conditions = new ArrayList<>();
            for (com.dordevan.profile.remote.model.SpecialCondition loaded : response.getSpecialConditions()) {
                SpecialCondition condition = new SpecialCondition(loaded.getId(), loaded.getName());
                condition.setIsSelected(loaded.isChecked());
                conditions.add(condition);
            }
            // Clearing first keeps a repeated load from adding a second copy of every row.
            adapter.clear();
            adapter.addAll(conditions);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onResponseFailed(RestError error) {
            progressView.setVisibility(View.GONE);
            // The callback can arrive after the fragment has detached, and then getActivity
            // returns null.
            if (getActivity() != null) {
                OviaSnackbar.makeSnackbar(getActivity(), R.string.error_submitting_request,
                        Snackbar.LENGTH_SHORT);
            }
        }

        @Override
        public void onRequestCanceled() {
            progressView.setVisibility(View.GONE);
            if (getActivity() != null) {
                OviaSnackbar.makeSnackbar(getActivity(), R.string.error_request_canceled,
                        Snackbar.LENGTH_SHORT);
            }
        }
    };

    /**
     * Finishes the host activity only on a successful response, so the screen stays open after a
     * failure or cancel.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new OviaCallback() {
        @Override
        public void onResponseSucceeded(Object response) {
            onUpdateFinished((PropertiesStatus) response);
        }

        public void onUpdateFinished(PropertiesStatus response) {
            progressView.setVisibility(View.GONE);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            progressView.setVisibility(View.GONE);
            if (getActivity() != null) {
                OviaSnackbar.makeSnackbar(getActivity(), R.string.error_submitting_request,
                        Snackbar.LENGTH_SHORT);
            }
        }

        @Override
        public void onRequestCanceled() {
            progressView.setVisibility(View.GONE);
            if (getActivity() != null) {
                OviaSnackbar.makeSnackbar(getActivity(), R.string.error_request_canceled,
                        Snackbar.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and show the Done item.
        setHasOptionsMenu(true);
        // Starts empty so the Done action has a non-null list to wrap before the load returns.
        conditions = new ArrayList<>();
        getActivity().setTitle(R.string.report_special_conditions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_special_conditions, container, false);
        listView = (ListView) v.findViewById(R.id.fragment_special_conditions_list);
        progressView = v.findViewById(R.id.fragment_special_conditions_progress);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays visible until one of conditionsCallback's branches hides it.
        progressView.setVisibility(View.VISIBLE);
        // The adapter must exist before the request starts, because the callback writes into it.
        adapter = new SpecialConditionsAdapter(view.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        getActivityDelegate().getRestService().getSpecialConditions
                (conditionsCallback);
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

        // Sends the whole conditions list, selected and unselected alike, each with its isSelected
        // flag.
        if (itemId == R.id.done_menu_item) {
            progressView.setVisibility(View.VISIBLE);
            getActivityDelegate().getRestService().updateConditions(
                    new SpecialConditionUpdate(conditions), updateCallback);
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: if row 2 is selected, its flag becomes false and the ListView check for row 2
        // is cleared. notifyDataSetChanged then redraws, so getView sets the CheckBox from the
        // model.
        boolean isChecked = conditions.get(position).isSelected();
        conditions.get(position).setIsSelected(!isChecked);
        listView.setItemChecked(position, !isChecked);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hook for subclasses. The layout must hold a CheckBox with id android.R.id.text1, since
     * getView casts to it.
     */
    protected int getRowLayout() {
        return R.layout.row_checked_lv_item;
    }

    private class SpecialConditionsAdapter extends ArrayAdapter<SpecialCondition> {

        public SpecialConditionsAdapter(Context context) {
            // The layout id goes to ArrayAdapter, but getView inflates its rows itself.
            super(context, getRowLayout());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpecialCondition item = getItem(position);
            // Reuses a recycled row when one is given. setText and setChecked run on every call,
            // so a reused row never keeps the previous item's state.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getContext())
                        .inflate(getRowLayout(), parent, false);
            }

            CheckBox tv = (CheckBox) v.findViewById(android.R.id.text1);
            tv.setText(item.getDisplayName());

            tv.setChecked(item.isSelected());
            return v;
        }
    }
}
