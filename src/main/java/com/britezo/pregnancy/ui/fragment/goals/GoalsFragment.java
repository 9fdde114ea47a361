/*
 * Loads goals from the pregnancy REST service into a GoalsAdapter list, lets the user adjust them,
 * and saves them back. A FullStateToggle switches the screen between progress, content and error
 * views. onViewCreated wires up the list and starts loadGoals, and goalsCallback fills the
 * adapter. The save menu item is enabled only in CONTENT state and sends the adapter's value items
 * as a GoalsUpdate. A reset from a header row sends a SimpleDelete for that category, then reloads
 * on success or clears the header's resetting state on failure. Every request goes through
 * addPendingCall.
 */
package com.britezo.pregnancy.ui.fragment.goals;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.data.network.update.SimpleDelete;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.GoalsResponseData;
import com.britezo.pregnancy.model.GoalsUpdate;

import java.util.ArrayList;
import java.util.Date;

import qe.GoalValue;

public class GoalsFragment extends BaseFragment
        implements EmptyContentHolderView.OnRequestContentListener, OnResetListener {

    private FullStateToggle stateToggle;
    private GoalsAdapter adapter;

    @InjectView(R.id.recycler)
    RecyclerView mRecycler;

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        // getPregnancyActivity casts the superclass delegate, so the host must supply a
        // PregnancyActivityDelegate.
        return getPregnancyActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(2130903177, container, false);
        // Binds mRecycler before onViewCreated uses it. onDestroyView clears it again.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(2131231202);
        stateToggle = new FullStateToggle(getActivity(), view, R.id.recycler);
        // The toggle's retry action calls onRequestContent, which reloads with progress.
        stateToggle.setOnRequestContentListener(this);

        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setHasFixedSize(true);
        adapter = new GoalsAdapter(getActivity(), getPregnancyActivity().getPregnancyConfiguration(),
                this);
        // Always editable on this screen, so seek bars and reset switchers are shown.
        adapter.setEditable(true);
        mRecycler.setAdapter(adapter);

        loadGoals(true);
    }

    private void loadGoals(boolean showProgress) {
        if (showProgress) {
            // With showProgress false, as in the reload after a delete, the current list stays
            // visible until the response replaces it.
            stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        }

        addPendingCall(getPregnancyActivity().getPregnancyRestService().getGoals(goalsCallback));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131820546, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Save is disabled during load, save or error. Each state change is followed by
        // invalidateOptionsMenu so this runs again.
        menu.findItem(R.id.menu_api_save)
                .setEnabled(stateToggle.getState() == ProgressShowToggle.State.CONTENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_api_save:
                saveGoals();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void saveGoals() {
        // Shows progress and refreshes the menu before sending, which disables save while the
        // request is outstanding.
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        getActivity().invalidateOptionsMenu();
        // Sends the ValueItem objects as GoalValues, with the values the user last set through the
        // seek bars.
        GoalsUpdate update = new GoalsUpdate(new ArrayList<GoalValue>(adapter.getValueItems()));
        addPendingCall(getPregnancyActivity().getPregnancyRestService()
                .updateData(update, updateCallback));
    }

    private OviaCallback<GoalsResponseData> goalsCallback = new CallbackAdapter<GoalsResponseData>() {
        @Override
        public void onResponseSucceeded(GoalsResponseData result) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            adapter.setData(result);
            // Refreshing the menu after entering CONTENT enables save.
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onResponseFailed(RestError error) {
            // The message is set before switching to ERROR so the error view shows it.
            stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
            stateToggle.setState(ProgressShowToggle.State.ERROR);
            getActivity().invalidateOptionsMenu();
        }
    };

    private OviaCallback<PropertiesStatus> updateCallback = new CallbackAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus result) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onResponseFailed(RestError error) {
            // On a failed save the edited list stays on screen in CONTENT state so the user can
            // retry, and a snackbar shows the error.
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            getActivity().invalidateOptionsMenu();
            OviaSnackbar.makeSnackbar(getView(), error, -1).show();
        }
    };

    @Override
    public void onRequestContent() {
        loadGoals(true);
    }

    @Override
    public void onCategoryReset(int type) {
        // delete all goal values for type
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        // Builds the delete from the code 1056, the category type and the timestamp.
        SimpleDelete update = new SimpleDelete(1056, type, date);
        addPendingCall(getPregnancyActivity().getPregnancyRestService()
                .deleteData(update, deleteCallback));
    }

    private OviaCallback<PropertiesStatus> deleteCallback = new CallbackAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus result) {
            // Reloads without the progress view. setData then rebuilds the rows and clears the
            // adapter's selectedType.
            loadGoals(false);
        }

        @Override
        public void onResponseFailed(RestError error) {
            // restore switcher
            adapter.resetSelection();
            OviaSnackbar.makeSnackbar(getView(), error, -1).show();
        }
    };

    /**
     * Casts the superclass delegate, which must be a PregnancyActivityDelegate.
     */
    protected PregnancyActivityDelegate getPregnancyActivity() {
        return ((PregnancyActivityDelegate) super.getActivityDelegate());
    }
}
