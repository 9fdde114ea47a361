/*
 * Records nutrition entries for one day by switching a single container between a list fragment,
 * which shows stored entries, and a picker fragment, which selects new ones. Both fragments report
 * to one shared event handler: date changes reload data, toggles swap fragments, and item actions
 * either delete entries and reload or save them and finish. The date and the data flag survive
 * recreation through the saved state, and the stored entries come from the intent's "data" extra
 * or from a track-data request. Saving from the menu only works while the picker is showing.
 */
package com.britezo.pregnancy.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.britezo.pregnancy.model.Nutrition;
import com.britezo.pregnancy.model.NutritionUpdate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;
import com.britezo.pregnancy.ui.fragment.NutritionListFragment;
import com.britezo.pregnancy.ui.fragment.NutritionPickFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NutritionActivity extends BaseActivity {

    /**
     * True while the intent's "data" extra matches currentDate; cleared after a date change or a
     * deletion so that data is fetched instead.
     */
    private boolean hasData;
    private Calendar currentDate;
    private NutritionPickFragment pickFragment;
    private NutritionListFragment listFragment;
    private boolean editMode;

    @Override
    public PregnancyActivityDelegate createDelegate() {
        return new PregnancyActivityDelegate(this);
    }

    @Override
    public PregnancyActivityDelegate getActivityDelegate() {
        return (PregnancyActivityDelegate)super.getActivityDelegate();
    }

    @Override
    public String getScreenName() {
        return "Nutrition";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition);
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        hasData = getIntent().hasExtra("data");
        // Saved state wins over the intent, so a recreated screen keeps a date the user picked
        // instead of falling back to the launch date.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentDate")) {
            currentDate = (Calendar) savedInstanceState.getSerializable("currentDate");
            hasData = savedInstanceState.getBoolean("hasData", hasData);
        } else if (getIntent().hasExtra("current_date")) {
            currentDate = (Calendar) getIntent().getSerializableExtra("current_date");
        } else {
            currentDate = Calendar.getInstance();
        }
        setTitle(editMode ? getString(R.string.action_nutrition_edit) : getString(R.string.action_nutrition_record));
        // Always shows the list first; after recreation it reuses the restored fragment by tag and
        // reattaches the handler, which is not kept by the fragment across recreation.
        showFragment(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No reload happens while the picker covers the list; the list is refreshed on the next
        // resume after the picker closes.
        if (!isPickerVisible()) {
            if (!hasData) {
                addPendingCall(getActivityDelegate()
                        .getPregnancyRestService().getTrackData(
                                66, currentDate, trackDataCallback));
            } else {
                final ArrayList<TrackData> trackData = (ArrayList<TrackData>) getIntent().getSerializableExtra("data");
                if (listFragment != null) {
                    listFragment.setNutritions(Nutrition.wrap(trackData));
                }
            }
        }
    }

    /**
     * Shared by both fragments, so every callback works on the activity's currentDate and fragment
     * fields.
     */
    private FragmentEventHandler<Nutrition> eventHandler = new FragmentEventHandler<Nutrition>() {

        @Override
        public void onDateSelected(final Calendar date) {
            currentDate = date;
            hasData = false;
            OviaCall<List<TrackResponseData>> call = getActivityDelegate().getPregnancyRestService().getTrackData(66, currentDate, trackDataCallback);
            addPendingCall(call);
        }

        @Override
        public void onPickerToggled(final boolean visible) {
            showFragment(visible);
        }

        @Override
        public void onItemsAction(final String tag, final List<Nutrition> items) {
            NutritionUpdate update = new NutritionUpdate(items, currentDate);
            // Only the tag "delete" deletes; any other tag saves, and a successful save finishes
            // the activity.
            if ("delete".equals(tag)) {
                OviaCall<PropertiesStatus> call = getActivityDelegate()
                        .getPregnancyRestService().deleteTrackData(update, deleteCallback);
                addPendingCall(call);
            } else {
                OviaCall<PropertiesStatus> call = getActivityDelegate()
                        .getPregnancyRestService().saveTrackData(update, saveCallback);
                addPendingCall(call);
            }
        }
    };

    /**
     * false shows the list fragment without a back-stack entry; true shows the picker and adds it
     * to the back stack, so Back returns to the list.
     */
    private void showFragment(final boolean visible) {
        FragmentManager fm = getSupportFragmentManager();
        if (!visible) {
            Fragment fragment = fm.findFragmentByTag("Nutrition");
            if (fragment == null) {
                listFragment = NutritionListFragment.newInstance(editMode,
                        currentDate);
            } else {
                listFragment = (NutritionListFragment) fragment;
            }
            listFragment.setEventHandler(eventHandler);
            fm.beginTransaction().replace(R.id.fragment_container, listFragment, "Nutrition").commit();
        } else {
            Fragment fragment = fm.findFragmentByTag("NutritionPickFragment");
            if (fragment == null) {
                pickFragment = NutritionPickFragment.newInstance();
            } else {
                pickFragment = (NutritionPickFragment) fragment;
            }
            pickFragment.setEventHandler(eventHandler);
            fm.beginTransaction().
                    replace(R.id.fragment_container, pickFragment, "NutritionPickFragment").
                    addToBackStack(null).
                    commit();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // editMode is written here but onCreate reads it again from the intent.
        outState.putBoolean("editMode", editMode);
        outState.putSerializable("currentDate", currentDate);
        outState.putBoolean("hasData", hasData);
        super.onSaveInstanceState(outState);
    }

    private OviaCallback<List<TrackData>> trackDataCallback = new CallbackProgressAdapter<List<TrackData>>() {

        @Override
        public void onResponseSucceeded(final List<TrackData> response) {
            super.onResponseSucceeded(response);
            handleTrackData(response);
        }

        // Results that arrive before a list fragment exists are dropped.
        protected void handleTrackData(final List<TrackData> response) {
            if (listFragment != null) {
                listFragment.setNutritions(Nutrition.wrap(response));
            }
        }
    };

    private OviaCallback<PropertiesStatus> deleteCallback = new CallbackProgressAdapter<PropertiesStatus>() {

        @Override
        public void onResponseSucceeded(final PropertiesStatus response) {
            super.onResponseSucceeded(response);
            if (response.isSuccess()) {
                getActivityDelegate()
                        .getPregnancyConfiguration()
                        .markUpdated(currentDate);
                // Clearing hasData keeps the next onResume from reapplying the intent's now
                // outdated entries.
                hasData = false;

                OviaCall<List<TrackResponseData>> call = getActivityDelegate().getPregnancyRestService().getTrackData(
                        66, currentDate, trackDataCallback);
                addPendingCall(call);
            } else {
                getActivityDelegate().showDialog(R.string.error);
            }
        }
    };

    private OviaCallback<PropertiesStatus> saveCallback = new CallbackProgressAdapter<PropertiesStatus>() {

        @Override
        public void onResponseSucceeded(final PropertiesStatus response) {
            super.onResponseSucceeded(response);
            handleSaveStatus(response);
        }

        private void handleSaveStatus(final PropertiesStatus response) {
            if (response.isSuccess()) {
                // update config
                getActivityDelegate()
                        .getPregnancyConfiguration()
                        .markUpdated(currentDate);
                setResult(RESULT_OK);
                finish();
            } else {
                getActivityDelegate().showDialog(R.string.error);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.track_data_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Outside the picker there is nothing selected to save, so an error dialog is
                // shown; an update that fails isValid is ignored silently.
                if (isPickerVisible()) {
                    List<Nutrition> nutritions = pickFragment.getSelectedNutritions();
                    NutritionUpdate update = new NutritionUpdate(nutritions, currentDate);
                    if (update.isValid()) {
                        OviaCall<PropertiesStatus> oviaCall = getActivityDelegate().getPregnancyRestService()
                                .saveTrackData(update, saveCallback);
                        addPendingCall(oviaCall);
                    }
                } else {
                    getActivityDelegate().showDialog(R.string.error);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * False before the picker has ever been created, and also while it is attached but not
     * visible.
     */
    private boolean isPickerVisible() {
        return pickFragment != null && pickFragment.isVisible();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return MainActivity.Companion.createIntent(this, "Daily Summary", DailySummaryFragment.newArguments(currentDate));
    }

    /**
     * Callbacks from the nutrition fragments to their host; T must be a TrackData subtype so that
     * selected items can go into update requests.
     */
    public interface FragmentEventHandler<T extends TrackData> {

        void onPickerToggled(final boolean visible);

        void onItemsAction(final String tag, final List<T> items);

        void onDateSelected(final Calendar date);
    }

}
