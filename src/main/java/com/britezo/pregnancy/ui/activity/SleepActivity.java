/*
 * Lets the user record how many hours they slept on one day and shows that day's saved sleep
 * entry. The day comes from the "current_date" extra, or is the current time. onResume either
 * shows the entries passed in the "data" extra or fetches the day's track data, and
 * trackDataCallback hands the result to showSleep to rebuild the form and summary. The start and
 * end time pickers fill the hours field with the span between them. The save menu item checks that
 * field and posts it, and saveCallback closes the screen with RESULT_OK on success. Deleting the
 * summary entry goes through updateCallback, which refetches the day; currentDate is shared by all
 * these paths and is changed in place when a new date is picked.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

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
import com.britezo.pregnancy.model.Sleep;
import com.britezo.pregnancy.model.SleepUpdate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;
import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.pregnancy.ui.fragment.SummaryListFragment;
import com.britezo.pregnancy.ui.fragment.TimePickerFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SleepActivity extends BaseActivity {

    /**
     * Day being viewed and saved; the same object goes to every fetch, post and delete, to
     * markChanged and to the Up-navigation intent.
     */
    private Calendar currentDate;
    /**
     * The time pickers set only the hour and minute; the date part stays the one from creation, so
     * the end time is moved a day ahead only inside the duration math.
     */
    private Calendar endTime;
    private Calendar startTime;

    /**
     * Built in onCreate from the device's 12/24-hour setting.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Always writes a dot as the decimal separator, so text it puts into hoursInput parses back
     * with Double.parseDouble on any device locale; 7.5 becomes "7.50".
     */
    private DecimalFormat hoursFormat;
    private SummaryListFragment summaryFragment;
    /**
     * Single source of the value saved, whether typed or filled in by the time pickers.
     */
    private EditText hoursInput;
    private TextView endTimeView;
    private TextView startTimeView;
    private TextView dateView;
    /**
     * The three pickers are created on first tap and reused after that.
     */
    private TimePickerFragment endTimePicker;
    private TimePickerFragment startTimePicker;
    private DatePickerFragment datePicker;

    /**
     * Only chooses the screen title.
     */
    private boolean editMode;
    /**
     * True until the entries from the "data" extra have been shown once; onResume clears it.
     */
    private boolean hasData;

    /**
     * Receives the day's entries from every getTrackData call here and redraws through showSleep.
     */
    private OviaCallback<List<TrackData>> trackDataCallback = new CallbackProgressAdapter<List<TrackData>>() {
        @Override
        public void onResponseSucceeded(List<TrackData> result) {
            super.onResponseSucceeded(result);
            showSleep(result);
        }
    };

    /**
     * On success marks currentDate as changed in the pregnancy configuration, returns RESULT_OK
     * and closes; on failure shows a general error and keeps the screen open.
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
     * After a delete succeeds, the day is fetched again instead of editing the list locally, so
     * the summary shows what the server now holds.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new CallbackProgressAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus result) {
            super.onResponseSucceeded(result);
            if (result.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(currentDate);
                OviaCall<List<TrackResponseData>> rsc =
                        getPregnancyDelegate().getPregnancyRestService().getTrackData(
                                67,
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

    /**
     * The cast assumes the base delegate is the one supplied by createDelegate.
     */
    public PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    /**
     * Wraps all returned entries into one Sleep. Then it resets the form to a 22:00 start, a 06:00
     * end, blank time labels and an empty hours field, so a new entry starts from scratch.
     */
    private void showSleep(List<TrackData> result) {
        Sleep sleep = Sleep.wrap(result);
        double duration = sleep.getSleepDuration();
        // reset pickers
        startTime.set(Calendar.HOUR_OF_DAY, 22);
        startTime.set(Calendar.MINUTE, 0);
        startTimeView.setText(getString(R.string.empty_value));
        endTime.set(Calendar.HOUR_OF_DAY, 6);
        endTime.set(Calendar.MINUTE, 0);
        endTimeView.setText(getString(R.string.empty_value));
        hoursInput.setText("");

        if (summaryFragment != null) {
            summaryFragment.getSummaryAdapter().clear();
            // A day with no sleep recorded (duration 0) leaves the summary empty, so it holds at
            // most one row.
            if (duration != 0) {
                summaryFragment.getSummaryAdapter().add(sleep);
            }
        }
    }

    @Override
    public BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sleep_activity);

        // Reads all three launch extras before any view that depends on them is set up.
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        hasData = getIntent().hasExtra("data");
        currentDate = getIntent().hasExtra("current_date") ?
                (Calendar) getIntent().getSerializableExtra("current_date") :
                Calendar.getInstance();

        setTitle(editMode ? getString(R.string.edit_sleep)
                : getString(R.string.how_much_did_you_sleep));

        hoursFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

        // 24 or 12
        boolean b24Hour = DateFormat.is24HourFormat(this);
        // For example 22:30 shows as "22:30" with 24-hour time and as "10:30 PM" otherwise.
        String timePattern = b24Hour ? "H:mm" : "h:mm a";
        timeFormat = new SimpleDateFormat(timePattern, Locale.US);

        // default sleep from 10pm to 6am
        startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, 22);
        endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, 6);

        // The summary container is made visible before the fragment is placed into it.
        findViewById(R.id.summary).setVisibility(View.VISIBLE);
        summaryFragment = SummaryListFragment.newInstance(R.color.wellness_color,
                R.color.wellness_color_dark);
        summaryFragment.setTitleText(getString(R.string.todays_entries).toUpperCase());
        // Row format: one %s slot followed by the localized hours label.
        summaryFragment.setListAdapter(new SummaryListFragment.SummaryListAdapter(this, "%s " +
                getString(R.string.card_data_hours)));
        summaryFragment.setActionIcon(R.drawable.cancel_selected_icon, R.color.wellness_color_dark);
        summaryFragment
                .setMultiSelectListener(new SummaryListFragment.OnMultipleItemSelectedListener<Sleep>() {
                    @Override
                    public void onItemsSelected(List<Sleep> selected) {
                        // showSleep puts at most one Sleep in the summary, so the first selected
                        // item is the day's only entry.
                        SleepUpdate update = new SleepUpdate(selected.get(0), currentDate);
                        OviaCall<PropertiesStatus> rsc =
                                getPregnancyDelegate().getPregnancyRestService()
                                        .deleteTrackData(update, updateCallback);
                        addPendingCall(rsc);
                    }
                });
        // Replacing, not adding, keeps a single summary fragment in the container.
        getFragmentManager().beginTransaction()
                .replace(R.id.summary, summaryFragment)
                .commit();

        // date
        dateView = (TextView) findViewById(R.id.date);
        // Shows "today" or the formatted date before the user touches the picker.
        updateDateLabel(currentDate);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is built once and keeps working on the same currentDate object for
                // later picks.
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
                            // Changes only the year, month and day of currentDate, keeping its
                            // time of day. The label and summary then follow the new day.
                            currentDate.set(year, monthOfYear, dayOfMonth);
                            updateDateLabel(currentDate);
                            OviaCall<List<TrackResponseData>> rsc =
                                    getPregnancyDelegate().getPregnancyRestService().getTrackData(
                                            67,
                                            currentDate,
                                            trackDataCallback);
                            addPendingCall(rsc);
                        }
                    });
                }
                // Avoids adding the same fragment instance twice on a quick double tap, which the
                // fragment manager refuses.
                if (!datePicker.isAdded()) {
                    datePicker.show(getFragmentManager(), "date_picker_fragment");
                }
            }
        });

        hoursInput = (EditText) findViewById(R.id.duration_desc);
        // Checks the field only when the keyboard's Done action fires. A bad number, 0 or anything
        // from 24 up sets an error and consumes the event. A valid value such as "7.5" returns
        // false, so the keyboard handles Done as usual.
        hoursInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    double doneDuration;
                    try {
                        doneDuration = Double.parseDouble(hoursInput.getText().toString());
                    } catch (NumberFormatException e) {
                        hoursInput.setError(getString(R.string.error_sleep_duration));
                        return true;
                    }
                    if (doneDuration == 0 || doneDuration >= 24) {
                        hoursInput.setError(getString(R.string.error_sleep_duration));
                        return true;
                    }
                }
                return false;
            }
        });

        // The blank-value string doubles as the marker the pickers check to learn whether a time
        // has been chosen yet.
        startTimeView = (TextView) findViewById(R.id.start_time);
        startTimeView.setText(getString(R.string.empty_value));
        endTimeView = (TextView) findViewById(R.id.end_time);
        endTimeView.setText(getString(R.string.empty_value));

        LinearLayout startTimeField = (LinearLayout) findViewById(R.id.start_time_wrapper);
        startTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once with startTime as its initial value; each pick updates startTime
                // and its label.
                if (startTimePicker == null) {
                    startTimePicker = TimePickerFragment
                            .newInstance(getString(R.string.sleep_start_time_desc), startTime,
                                    new TimePickerDialog
                                            .OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int
                                                minute) {
                                            startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            startTime.set(Calendar.MINUTE, minute);
                                            startTimeView
                                                    .setText(timeFormat
                                                            .format(startTime.getTime()));
                                            // The duration is filled in only when an end time has
                                            // already been picked.
                                            if (!endTimeView.getText().toString().equals(getString
                                                    (R.string.empty_value))) {
                                                long sleepMillis;
                                                // A start later than the end means sleep crossed
                                                // midnight, so a copy of the end is moved one day
                                                // ahead and endTime itself is left unchanged. For
                                                // example 22:30 to 06:15 gives 7 h 45 min.
                                                if (startTime.getTimeInMillis() > endTime
                                                        .getTimeInMillis()) {
                                                    Calendar dateEnd = Calendar.getInstance();
                                                    dateEnd.setTimeInMillis(endTime
                                                            .getTimeInMillis());
                                                    dateEnd.add(Calendar.DATE, 1);
                                                    sleepMillis = dateEnd.getTimeInMillis() -
                                                            startTime.getTimeInMillis();
                                                } else {
                                                    sleepMillis = endTime
                                                            .getTimeInMillis() -
                                                            startTime.getTimeInMillis();
                                                }
                                                // Whole hours first, then the remaining whole
                                                // minutes; seconds and milliseconds are dropped by
                                                // the integer division.
                                                int hours = (int) (sleepMillis / (1000 * 60 * 60));
                                                int mins = (int) (sleepMillis / (1000 * 60) - hours
                                                        * 60);
                                                // For example 7 h 45 min gives 7 + 45/60 = 7.75,
                                                // shown as "7.75"; 20 minutes gives 0.333…, shown as
                                                // "0.33".
                                                double duration = hours + mins / 60.00;
                                                hoursInput.setText(hoursFormat.format(duration));
                                            }
                                        }
                                    });
                }
                if (!startTimePicker.isAdded()) {
                    startTimePicker.show(getFragmentManager(), "time picker");
                }
            }
        });

        LinearLayout endTimeField = (LinearLayout) findViewById(R.id.end_time_wrapper);
        endTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker, running the same duration math when a start time is
                // already chosen. Equal start and end times give "0.00", which saving rejects.
                if (endTimePicker == null) {
                    endTimePicker = TimePickerFragment
                            .newInstance(getString(R.string.sleep_end_time_desc), endTime, new TimePickerDialog
                                    .OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    endTime.set(Calendar.MINUTE, minute);
                                    endTimeView.setText(timeFormat.format(
                                            endTime.getTime()));
                                    if (!startTimeView.getText().toString().equals
                                            (getString(R.string.empty_value))) {
                                        long sleepMillis;
                                        if (startTime.getTimeInMillis() > endTime.getTimeInMillis()) {
                                            Calendar dateEnd = Calendar.getInstance();
                                            dateEnd.setTimeInMillis(endTime.getTimeInMillis());
                                            dateEnd.add(Calendar.DATE, 1);
                                            sleepMillis = dateEnd.getTimeInMillis() -
                                                    startTime.getTimeInMillis();
                                        } else {
                                            sleepMillis = endTime
                                                    .getTimeInMillis() -
                                                    startTime.getTimeInMillis();
                                        }
                                        int hours = (int) (sleepMillis / (1000 * 60 * 60));
                                        int mins = (int) (sleepMillis / (1000 * 60) - hours * 60);
                                        double duration = hours + mins / 60.00;
                                        hoursInput.setText(hoursFormat.format(duration));
                                    }
                                }
                            });
                }
                if (!endTimePicker.isAdded()) {
                    endTimePicker.show(getFragmentManager(), "time picker");
                }
            }
        });
    }

    /**
     * Today shows the uppercased "today" string; any other day shows the full month name,
     * two-digit day and four-digit year.
     */
    private void updateDateLabel(Calendar date) {
        if (DateUtils.isToday(date)) {
            dateView.setText(getString(R.string.today).toUpperCase());
        } else {
            dateView.setText(DateUtils.formatCalendar(date, "MMMM dd, yyyy"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu supplies the save item handled below.
        inflater.inflate(R.menu.track_data_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the save item even when the input is rejected, so the menu event is
        // always consumed.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.save_new_data:
                double duration;
                try {
                    // Same checks as the keyboard Done handler. A rejected value breaks out with
                    // an error on the field and sends nothing.
                    duration = Double.parseDouble(hoursInput.getText().toString());
                } catch (NumberFormatException e) {
                    hoursInput.setError(getString(R.string.error_sleep_duration));
                    break;
                }
                if (duration == 0 || duration >= 24) {
                    hoursInput.setError(getString(R.string.error_sleep_duration));
                    break;
                }

                // Only the hours and the day are sent; the picked start and end times are not part
                // of the update.
                SleepUpdate data = new SleepUpdate(duration, currentDate);
                OviaCall<PropertiesStatus> rsc =
                        getPregnancyDelegate().getPregnancyRestService()
                                .postTrackData(data, saveCallback);
                addPendingCall(rsc);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public String getScreenName() {
        return "Sleep";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a "data" extra the day is fetched on every resume. With one, the data passed in
        // is shown on the first resume only, and later resumes fetch the day from the server.
        if (!hasData) {
            OviaCall<List<TrackResponseData>> rsc =
                    getPregnancyDelegate().getPregnancyRestService().getTrackData(
                            67,
                            currentDate,
                            trackDataCallback);
            addPendingCall(rsc);
        } else {
            // The extra is read as a serialized ArrayList of TrackData; another type would fail
            // this cast.
            ArrayList<TrackData> data =
                    (ArrayList<TrackData>) getIntent().getSerializableExtra("data");
            showSleep(data);
            hasData = false;
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return MainActivity.Companion.createIntent(this, "Daily Summary", DailySummaryFragment.newArguments(currentDate));
    }

}
