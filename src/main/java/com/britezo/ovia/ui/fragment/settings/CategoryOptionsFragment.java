/*
 * Base fragment for a settings screen that lists options under category headers and saves them
 * through the REST service when done is tapped. onCreateView only inflates and finds the views.
 * onActivityCreated then builds the adapter before calling the subclass's loadOptions, so
 * loadOptions can fill the adapter. saveChanges asks the adapter for an update under
 * getSettingsKey and shows progress. updateCallback goes back on success, or restores the content
 * and reports the error through a snackbar and the showUpdateError hook.
 */
package com.britezo.ovia.ui.fragment.settings;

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

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;

public abstract class CategoryOptionsFragment extends BaseFragment {
    private static final String LOG_TAG = CategoryOptionsFragment.class.getSimpleName();

    protected CategoryOptionsAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressShowToggle progressToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = (RecyclerView) ButterKnife.findById(view, R.id.recycler_view);
        // The toggle switches between the progress view and the list. Its state also blocks
        // repeated saves.
        progressToggle = new ProgressShowToggle(view.getContext(),
                view.findViewById(R.id.progress), recyclerView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView(recyclerView);
        loadOptions();
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // zero duration on the item animator
        recyclerView.getItemAnimator().setChangeDuration(0L);

        // Subclasses can override createAdapter to supply a different adapter, such as one with
        // exclusivity turned off.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected CategoryOptionsAdapter createAdapter() {
        return new CategoryOptionsAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done_menu_item) {
            saveChanges();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected void saveChanges() {
        // While a save is already showing progress, further done taps are ignored.
        if (progressToggle.getState() != ProgressShowToggle.State.PROGRESS) {
            showProgress();
            addPendingCall(getActivityDelegate().getRestService()
                    .updateData(adapter.createSettingsUpdate(getSettingsKey()), updateCallback));
        }
    }

    private OviaCallback<PropertiesStatus> updateCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object response) {
            handleUpdateResult((PropertiesStatus) response);
        }

        public void handleUpdateResult(PropertiesStatus response) {
            if (response.isSuccess()) {
                // On success the screen is left without restoring content, since it is being
                // closed.
                getActivity().onBackPressed();
            } else {
                String message = response.getErrorMessage();
                showContent();
                // A rejection is shown in a snackbar and also passed to showUpdateError, so
                // subclasses can react to the same message.
                OviaSnackbar.makeSnackbar(getView(), message, Snackbar.LENGTH_SHORT).show();
                showUpdateError(message);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            showContent();
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            String message = error.getDisplayMessage(getActivity());
            showUpdateError(message);
        }
    };

    /**
     * Called after every failed save. By default it does nothing.
     */
    protected void showUpdateError(String errorMessage) {
        // no-op
    }

    protected void showContent() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }

    protected void showProgress() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
    }

    /**
     * Names the settings endpoint passed to createSettingsUpdate for each save.
     */
    protected abstract String getSettingsKey();

    /**
     * Runs once the adapter exists. Subclasses fill it here, for example by calling setOptions.
     */
    protected abstract void loadOptions();
}
