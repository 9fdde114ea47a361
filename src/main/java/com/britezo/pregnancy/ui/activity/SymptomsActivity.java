/*
 * Lets the user collect symptoms for one day, save them together and delete symptoms already
 * recorded. The day comes from the "current_date" extra, or is the current time. onResume either
 * shows the "data" extra once or fetches the day's track data, and trackDataCallback hands it to
 * showSymptoms to refill the summary of saved entries. The add button opens SymptomsListActivity;
 * the symptom it returns reaches onActivityResult and joins the pending list only if its id is
 * new. Saving posts the whole pending list in one SymptomUpdate. Deleting selected summary entries
 * goes through updateCallback, which refetches the day.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.britezo.pregnancy.model.Symptom;
import com.britezo.pregnancy.model.SymptomUpdate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;
import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.pregnancy.ui.fragment.SummaryListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SymptomsActivity extends BaseActivity {

    /**
     * Day being viewed; changed in place by the date picker and used by every fetch, post and
     * delete.
     */
    private Calendar currentDate;

    /**
     * Holds the pending, unsaved symptoms; onActivityResult and the save handler both cast its
     * adapter back to SelectedSymptomsAdapter.
     */
    private ListView symptomsList;
    private DatePickerFragment datePicker;
    private SummaryListFragment summaryFragment;
    private TextView dateView;

    /**
     * Only chooses the screen title.
     */
    private boolean editMode;
    /**
     * True until the "data" extra has been shown once.
     */
    private boolean hasData;

    private OviaCallback<List<TrackData>> trackDataCallback = new CallbackProgressAdapter<List<TrackData>>() {
        @Override
        public void onResponseSucceeded(List<TrackData> result) {
            super.onResponseSucceeded(result);
            showSymptoms(result);
        }
    };

    /**
     * On success marks the day as changed, returns RESULT_OK and closes; otherwise shows a general
     * error and stays open.
     */
    private OviaCallback<PropertiesStatus> saveCallback = new CallbackProgressAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus result) {
            super.onResponseSucceeded(result);
            if (result.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(currentDate);
                setResult(RESULT_OK);
                finish();
            } else {
                getPregnancyDelegate().showDialog(R.string.error_general);
            }
        }
    };

    /**
     * A successful delete triggers a fresh fetch of the day rather than a local removal.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new CallbackProgressAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus result) {
            super.onResponseSucceeded(result);
            if (result.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(currentDate);
                OviaCall<List<TrackResponseData>> rsc =
                        getPregnancyDelegate().getPregnancyRestService().getTrackData(
                                18,
                                currentDate,
                                trackDataCallback);
                addPendingCall(rsc);
            } else {
                getPregnancyDelegate().showDialog(R.string.error_general);
            }
        }
    };

    @Override
    public PregnancyActivityDelegate createDelegate() {
        return new PregnancyActivityDelegate(this);
    }

    public PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    /**
     * Every wrapped symptom is shown, and an empty result leaves the summary empty. The pending
     * list is not touched.
     */
    private void showSymptoms(List<TrackData> result) {
        List<Symptom> symptoms = Symptom.wrap(result);
        if (summaryFragment != null) {
            summaryFragment.getSummaryAdapter().clear();
            summaryFragment.getSummaryAdapter().addAll(symptoms);
        }
    }

    @Override
    public BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.symptoms_list_activity);

        // Extras are read before the title and the date label use them.
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        hasData = getIntent().hasExtra("data");
        currentDate = getIntent().hasExtra("current_date") ?
                (Calendar) getIntent().getSerializableExtra("current_date") :
                Calendar.getInstance();

        setTitle(editMode ? getString(R.string.edit_symptoms) : getString(R.string
                .track_symptoms));

        // symptoms
        symptomsList = (ListView) findViewById(R.id.symptoms_list);
        // The cast in onActivityResult and onOptionsItemSelected depends on this adapter staying
        // in place.
        symptomsList.setAdapter(new SelectedSymptomsAdapter(this));

        findViewById(R.id.summary).setVisibility(View.VISIBLE);
        summaryFragment = SummaryListFragment.newInstance(R.color.mental_color,
                R.color.mental_color_dark);
        summaryFragment.setTitleText(getString(R.string.todays_entries).toUpperCase());
        summaryFragment.setListAdapter(new SummaryListFragment.SummaryListAdapter(this));
        summaryFragment.setActionIcon(R.drawable.cancel_selected_icon, R.color.mental_color_dark);
        // All selected entries go to the server in one SymptomUpdate.
        summaryFragment
                .setMultiSelectListener(new SummaryListFragment.OnMultipleItemSelectedListener<Symptom>() {
                    @Override
                    public void onItemsSelected(List<Symptom> selected) {
                        SymptomUpdate update = new SymptomUpdate(selected, currentDate);
                        OviaCall<PropertiesStatus> rsc =
                                getPregnancyDelegate().getPregnancyRestService()
                                        .deleteTrackData(update, updateCallback);
                        addPendingCall(rsc);
                    }
                });
        getFragmentManager().beginTransaction()
                .replace(R.id.summary, summaryFragment)
                .commit();

        // date
        dateView = (TextView) findViewById(R.id.date);
        updateDateLabel(currentDate);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once; later picks reuse the listener and the same currentDate.
                if (datePicker == null) {
                    datePicker = DatePickerFragment.newInstance(null, currentDate, new DatePickerDialog
                            .OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int
                                dayOfMonth) {
                            // ignore future dates and the date already shown
                            if (DateUtils.isFutureDate(year, monthOfYear, dayOfMonth) ||
                                    DateUtils.isSameDate(currentDate, year, monthOfYear, dayOfMonth)) {
                                return;
                            }
                            // Changes only the date fields of currentDate, then relabels and
                            // fetches the new day's symptoms.
                            currentDate.set(year, monthOfYear, dayOfMonth);
                            updateDateLabel(currentDate);
                            OviaCall<List<TrackResponseData>> rsc =
                                    getPregnancyDelegate().getPregnancyRestService().getTrackData(
                                            18,
                                            currentDate,
                                            trackDataCallback);
                            addPendingCall(rsc);
                        }
                    });
                }
                // Prevents adding the same picker fragment twice on repeated taps.
                if (!datePicker.isAdded()) {
                    datePicker.show(getFragmentManager(), "date_picker_fragment");
                }
            }
        });

        Button addSymptomButton = (Button) findViewById(R.id.add_symptom);
        addSymptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current day goes along under "date"; request code 0 is the one
                // onActivityResult matches.
                Intent symptomsListIntent = new Intent(SymptomsActivity.this, SymptomsListActivity.class);
                symptomsListIntent.putExtra("date", currentDate);
                startActivityForResult(symptomsListIntent, 0);
            }
        });
    }

    private void updateDateLabel(Calendar date) {
        if (DateUtils.isToday(date)) {
            dateView.setText(getString(R.string.today).toUpperCase());
        } else {
            dateView.setText(DateUtils.formatCalendar(date, "MMMM dd, yyyy"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a "data" extra the day is fetched on every resume. With one, the data passed in
        // is shown on the first resume and the day is fetched after that.
        if (!hasData) {
            OviaCall<List<TrackResponseData>> rsc =
                    getPregnancyDelegate().getPregnancyRestService().getTrackData(
                            18,
                            currentDate,
                            trackDataCallback);
            addPendingCall(rsc);
        } else {
            ArrayList<TrackData> data =
                    (ArrayList<TrackData>) getIntent().getSerializableExtra("data");
            showSymptoms(data);
            hasData = false;
        }
    }

    @Override
    public String getScreenName() {
        return "Symptoms";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 0 is handled, and its data is then expected to carry
        // a "symptom" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // check non-duplication
                Symptom symptom = (Symptom) data.getSerializableExtra("symptom");
                SelectedSymptomsAdapter selectedAdapter = (SelectedSymptomsAdapter) symptomsList.getAdapter();
                boolean add = true;
                // Linear scan by id: with pending ids 3 and 7, choosing id 7 again adds nothing.
                for (int i = 0; i < selectedAdapter.getCount(); i++) {
                    if (symptom.getId() == selectedAdapter.getItem(i).getId()) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    selectedAdapter.add(symptom);
                }
                // update height of symptoms list
                if (selectedAdapter.getCount() > 3) {
                    symptomsList.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen
                            .max_symptoms_list_height);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.track_data_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.save_new_data:
                SelectedSymptomsAdapter adapter = (SelectedSymptomsAdapter) symptomsList.getAdapter();
                // An empty pending list shows the general error and sends nothing.
                if (adapter.isEmpty()) {
                    getPregnancyDelegate().showDialog(R.string.error_general);
                    break;
                }
                // Copies the pending symptoms in display order so they can be posted as one
                // update.
                List<Symptom> symptoms = new ArrayList<Symptom>(adapter.getCount());
                for (int i = 0; i < adapter.getCount(); i++) {
                    symptoms.add(adapter.getItem(i));
                }
                SymptomUpdate update = new SymptomUpdate(symptoms, currentDate);
                OviaCall<PropertiesStatus> rsc =
                        getPregnancyDelegate().getPregnancyRestService()
                                .postTrackData(update, saveCallback);
                addPendingCall(rsc);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return MainActivity.Companion.createIntent(this, "Daily Summary", DailySummaryFragment.newArguments(currentDate));
    }

    /**
     * Shows the pending symptoms, each with a cancel icon that removes it from the list before
     * saving.
     */
    private class SelectedSymptomsAdapter extends ArrayAdapter<Symptom> {

        public SelectedSymptomsAdapter(Context context) {
            // Resource id 0 is passed because getView always inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows and inflates only when none is given.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.summary_list_item, parent, false);
            }

            final Symptom symptom = getItem(position);

            TextView summaryItemText = (TextView) convertView.findViewById(R.id.text);
            summaryItemText.setTextColor(getResources().getColor(R.color.mental_color_dark));
            summaryItemText.setText(symptom.getTextRepresentation());

            ImageView cancelIcon = (ImageView) convertView.findViewById(R.id.small_action_icon);
            // A new listener is bound on every call and captures this position's symptom, so a
            // recycled row removes the item it now shows.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ArrayAdapter.remove refreshes the list by default, so the row disappears at
                    // once.
                    remove(symptom);
                    // if all items in list are visible don't need scroll
                    if (getCount() <= 3) {
                        symptomsList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            });

            return convertView;
        }
    }
}
