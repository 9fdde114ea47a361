/*
 * Lets the user log one activity for a day and save it. onCreate takes the day from the
 * "current_date" extra, or the current time if there is none, and fills a spinner with the kinds
 * from Activity's map. The Done item checks the typed minutes, copies the chosen kind with that
 * duration and sends it through the pregnancy rest service. saveCallback then closes the screen or
 * shows an error. currentDate and the views are set in onCreate, so the menu handler and the
 * callback rely on it having run first.
 */
package com.britezo.pregnancy.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.Activity;
import com.britezo.pregnancy.model.ActivityUpdate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Records one activity of the day (type 96): the kind of activity and its minutes, saved as an
 * ActivityUpdate. A saved entry closes the screen with RESULT_OK, which is what its caller, the
 * "add data" grid (AddDataFragment), waits for. (Written for this build from that caller and the
 * trackers beside it: the first commit names the class but does not hold it.)
 */
public class ActivityActivity extends BaseActivity {

    /**
     * Set once in onCreate and read twice: once to date the update, then by the callback to mark
     * that same day.
     */
    private Calendar currentDate;
    private Spinner activityType;
    private EditText durationInput;
    private ArrayAdapter<Activity> activityAdapter;

    private OviaCallback<PropertiesStatus> saveCallback = new CallbackProgressAdapter<PropertiesStatus>() {

        @Override
        public void onResponseSucceeded(PropertiesStatus response) {
            super.onResponseSucceeded(response);
            // When the response reports failure, the screen stays open with its input intact, so
            // Done can be pressed again.
            if (response.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(currentDate);
                setResult(RESULT_OK);
                finish();
            } else {
                getPregnancyDelegate().showDialog(R.string.error);
            }
        }
    };

    @Override
    protected BaseActivityDelegate createDelegate() {
        // getPregnancyDelegate casts back to this type, so returning any other delegate would make
        // that cast throw.
        return new PregnancyActivityDelegate(this);
    }

    public PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        setTitle(getString(R.string.activity));
        currentDate = getIntent().hasExtra("current_date")
                ? (Calendar) getIntent().getSerializableExtra("current_date") : Calendar.getInstance();

        // The spinner order is the iteration order of the map's values().
        List<Activity> activities = new ArrayList<>(Activity.getActivityMap().values());
        // Left alone, ArrayAdapter would show each item's toString(). Both overrides put getText()
        // on the closed spinner and on its drop-down rows.
        activityAdapter = new ArrayAdapter<Activity>(this, android.R.layout.simple_spinner_item, activities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getText());
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setText(getItem(position).getText());
                return view;
            }
        };
        activityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activityType = (Spinner) findViewById(R.id.activity_type);
        activityType.setAdapter(activityAdapter);
        durationInput = (EditText) findViewById(R.id.activity_duration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Done action comes from the shared track_data_menu.
        getMenuInflater().inflate(R.menu.track_data_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every other item, such as Up, is left to the base class.
        if (item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }
        int minutes;
        // A blank, non-numeric or out-of-range entry throws NumberFormatException and becomes 0,
        // so it fails the check below along with negatives. For example, " 45 " trims to 45 and
        // passes, while "abc" becomes 0 and is rejected.
        try {
            minutes = Integer.parseInt(durationInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        if (minutes <= 0) {
            // Returning true consumes the click, so nothing is sent until the field holds a
            // positive number.
            durationInput.setError(getString(R.string.error_general));
            return true;
        }
        // A copy of the chosen kind, so the shared instance of Activity's map keeps no duration.
        Activity kind = activityAdapter.getItem(activityType.getSelectedItemPosition());
        Activity activity = new Activity(kind.getId(), kind.getIcon(), kind.getText());
        activity.setDuration(minutes);
        // The request is handed to the base activity's pending calls, and the screen stays open
        // until saveCallback answers.
        addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                .saveTrackData(new ActivityUpdate(activity, currentDate), saveCallback));
        return true;
    }

    @Override
    public String getScreenName() {
        return "Activity";
    }
}
