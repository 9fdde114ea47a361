/*
 * Records one day's weight, which the user sets by scrolling a ruler or typing a value, and saves
 * it through the pregnancy REST service. On resume it loads the seven days of track data ending at
 * the chosen date. If that date already has a weight, the ruler scrolls to it; otherwise the
 * latest stored value is requested, falling back to the pre-pregnancy weight. Scrolling the ruler
 * writes the value into the text field, and Done in the field scrolls the ruler. Every request is
 * stored in the shared call field, which each callback clears and onDestroy cancels.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.view.Button;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.Weight;
import com.britezo.pregnancy.model.WeightUpdate;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;
import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.pregnancy.ui.fragment.WeightChartFragment;
import com.britezo.pregnancy.ui.view.ResponsiveHorizontalScrollView;
import com.britezo.pregnancy.ui.view.RulerScaleView;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeightActivity extends BaseActivity {
    /**
     * Chosen day. The date picker changes it in place, and every request and the up-navigation
     * intent read it.
     */
    private Calendar date;
    /**
     * These four views are assigned by ButterKnife.inject in onCreate.
     */
    @InjectView(R.id.ruler)
    ResponsiveHorizontalScrollView mRuler;
    @InjectView(R.id.ruler_contents)
    RulerScaleView mRulerContents;
    @InjectView(R.id.etxt_weight)
    EditText mWeight;
    @InjectView(R.id.tv_date)
    TextView mDate;
    /**
     * Set to true by the clear button so that saving with an empty field just finishes; a valid
     * weight entered with Done sets it back to false.
     */
    private boolean weightCleared;
    /**
     * Holds the most recent request only; a newer request replaces it, and each callback sets it
     * to null when its request finishes.
     */
    private OviaCall call;
    /**
     * Null until the first load succeeds, and onResume loads only while it is null.
     */
    private List<TrackData> trackData;
    private OviaCallback<List<TrackData>> trackDataCallback = new CallbackAdapter<List<TrackData>>() {
        @Override
        public void onResponseSucceeded(List<TrackData> response) {
            handleTrackData(response);
        }

        public void handleTrackData(List<TrackData> response) {
            call = null;
            trackData = response;
            displayTrackData(trackData);
        }

        @Override
        public void onResponseFailed(RestError error) {
            // On failure trackData stays null, so the next onResume tries again.
            call = null;
            Events.FailRequestEvent event = new Events.FailRequestEvent(error);
            EventBus.getDefault().post(event);
        }
    };
    /**
     * Copied from the ruler view in onCreate. Together with rulerCount they bound the weights that
     * parseWeight accepts and set the ruler's pixel offsets.
     */
    private int rulerStart;
    private int rulerCount;
    private OviaCallback<List<ResponseData>> latestCallback = new CallbackProgressAdapter<List<ResponseData>>() {
        @Override
        public void onResponseSucceeded(List<ResponseData> response) {
            handleLatestWeight(response);
        }

        public void handleLatestWeight(List<ResponseData> response) {
            super.onResponseSucceeded(response);
            call = null;
            // Reads the data of the first ResponseData, so the response must contain at least one
            // entry.
            List<Data> list = response.get(0).getData();

            // An empty list or a stored value of 0 both fall back to the configured pre-pregnancy
            // weight.
            double target = list.isEmpty() ? 0 : list.get(0).getDoubleValue();
            if (target == 0) {
                target = getPregnancyDelegate().getPregnancyConfiguration().getPrePregnancyWeight();
            }
            final double finalTarget = target;
            mRuler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Converts a weight to a scroll offset: (weight − rulerStart) × bar distance.
                    // For example, 130.5 with a start of 80 and a bar distance of 20 gives 1010
                    // px, cast to int.
                    mRuler.smoothScrollTo((int) ((finalTarget - rulerStart)
                            * mRulerContents.getBarDistance()), 0);
                }
            }, 500);

        }

        @Override
        public void onResponseFailed(RestError e) {
            super.onResponseFailed(e);
            call = null;
            // Failure empties the weight field, and the ruler is not moved.
            mWeight.setText("");
        }
    };

    /**
     * Returns the pregnancy-specific delegate, so the cast in getPregnancyDelegate holds.
     */
    public PregnancyActivityDelegate createActivityDelegate() {
        return new PregnancyActivityDelegate(this);
    }

    @Override
    public BaseActivityDelegate createDelegate() {
        return createActivityDelegate();
    }

    public PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    private OviaCallback<PropertiesStatus> saveCallback = new CallbackProgressAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus response) {
            handleSaveResult(response);
        }

        public void handleSaveResult(PropertiesStatus response) {
            super.onResponseSucceeded(response);
            call = null;
            // A successful save marks the date as changed and returns RESULT_OK. Otherwise a
            // dialog is shown and the screen stays open.
            if (response.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(date);
                setResult(RESULT_OK);
                finish();
            } else {
                getPregnancyDelegate().showDialog(2131231435);
            }
        }

        @Override
        public void onResponseFailed(RestError e) {
            super.onResponseFailed(e);
            call = null;
        }
    };

    /**
     * Looks in the loaded week for an entry whose datetime string equals the formatted chosen
     * date. The loop does not stop at a match, so the last match wins.
     */
    private void displayTrackData(List<TrackData> trackData) {
        // A null response is treated as an empty week.
        if (null == trackData) {
            trackData = new ArrayList<>();
        }
        List<Weight> wrapped = Weight.wrap(trackData);

        double existing = 0;
        if (!trackData.isEmpty()) {
            for (Weight weight : wrapped) {
                if (weight.getDatetime()
                        .equals(DateUtils.formatCalendar(date))) {
                    existing = weight.getWeight();
                }
            }
        }

        // A value of 0 means no entry was found for the date, so the latest stored value is
        // requested instead.
        if (existing == 0) {
            call = getPregnancyDelegate().getPregnancyRestService()
                    .getLatestValue(String.valueOf(19), latestCallback);
        } else {
            // Posts the same success event here because this branch makes no further request.
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            final double finalExisting = existing;
            mRuler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRuler.smoothScrollTo((int) ((finalExisting - rulerStart) * mRulerContents
                            .getBarDistance()), 0);
                }
            }, 500);
        }
    }

    @Override
    public BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903375);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        final boolean edit = intent.getBooleanExtra("edit_mode", false);

        // Uses the "current_date" extra when present, and the current time otherwise.
        date = intent.hasExtra("current_date") ? (Calendar) intent
                .getSerializableExtra("current_date") : Calendar.getInstance();
        setTitle(edit ? getString(2131231116) : getString(2131231553));

        // US symbols make the decimal separator '.', which Double.parseDouble in parseWeight
        // accepts. The pattern keeps one decimal, so 65.37 is shown as "65.4".
        final DecimalFormat format = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
        Button mTrendButton = ButterKnife.findById(this, R.id.trend);
        mTrendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the weight chart for the same date in the fragment holder activity.
                Bundle data = WeightChartFragment.createArguments(date);
                Intent intent = FragmentHolderActivity.createIntent(WeightActivity.this, "WeightChartFragment", data);
                startActivity(intent);
            }
        });

        mWeight.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView view, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // parseWeight returns −1 for text it rejects and sets the field error itself.
                    double enteredWeight = parseWeight(mWeight.getText().toString());

                    if (enteredWeight != -1) {
                        mRuler.smoothScrollTo((int) ((enteredWeight - rulerStart)
                                * mRulerContents.getBarDistance()), 0);
                        weightCleared = false;
                        return false;
                    } else {
                        // Returns true to mark the invalid action handled, leaving the error from
                        // parseWeight in view.
                        return true;
                    }
                }
                return false;
            }
        });
        Units units = getPregnancyDelegate().getPregnancyConfiguration().getWeightMeasureUnits();
        final TextView weightUnits = ButterKnife.findById(this, R.id.weight_units);
        // The unit label comes from the configured weight units.
        weightUnits.setText(getString(units.getWeightIntegerPostfixResId()));

        updateDateLabel(date);
        mDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is created once and reused, and its listener keeps working on the
                // same date object.
                if (datePickerFragment == null) {
                    datePickerFragment = DatePickerFragment.newInstance(null, date, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Future dates and the date already chosen are ignored. Any other date
                            // changes date in place, updates the label and reloads the week of
                            // data.
                            if (!DateUtils.isFutureDate(year, monthOfYear, dayOfMonth) && !DateUtils.isSameDate(date, year, monthOfYear, dayOfMonth)) {
                                date.set(year, monthOfYear, dayOfMonth);
                                updateDateLabel(date);
                                loadTrackData();
                            }
                        }
                    });

                }
                // Prevents a second show while the picker is already added.
                if (!datePickerFragment.isAdded()) {
                    datePickerFragment.show(getFragmentManager(), "date_picker_fragment");
                }
            }
        });

        mRuler.setOnScrollChangeListener(new ResponsiveHorizontalScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY) {
                // Inverse of the offset formula: start + scrollX ÷ bar distance. For example,
                // scrollX 1010 with start 80 and a bar distance of 20 shows "130.5".
                mWeight.setText(format.format(mRulerContents.getStartNumber()
                        + scrollX
                        / mRulerContents.getBarDistance()));
            }
        });

        // Read from the ruler view after injection, so the range matches what the ruler draws.
        rulerStart = mRulerContents.getStartNumber();
        rulerCount = mRulerContents.getItemsCount();
        weightCleared = false;

        final ImageView clearButton = ButterKnife.findById(this, R.id.clear_weight);

        // Only edit mode offers clearing: it sends a removal with weight 0.0 for the date and
        // empties the field right away, without waiting for the response.
        if (edit) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call = getPregnancyDelegate().getPregnancyRestService()
                            .removeWeight(new WeightUpdate(0.0, date), clearCallback);
                    mWeight.getText().clear();
                    mWeight.setError(null);
                    weightCleared = true;
                }
            });

        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the localized word for today in upper case, and otherwise the full date, such as
     * "March 05, 2020".
     */
    private void updateDateLabel(Calendar c) {
        // Set UI labels
        if (DateUtils.isToday(c)) {
            mDate.setText(getString(2131231544).toUpperCase());
        } else {
            mDate.setText(DateUtils.formatCalendar(c, "MMMM dd, yyyy"));
        }
    }

    /**
     * Works on a copy, so date itself is unchanged; an offset of −7 from the 10th gives the 3rd.
     */
    private Calendar offsetDate(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date.getTime());
        cal.add(Calendar.DATE, offset);

        return cal;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.track_data_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // After a clear with nothing typed since, save just closes the screen without
                // sending anything or setting a result.
                if (weightCleared && mWeight.getText().toString().isEmpty()) {
                    finish();
                    break;
                }

                final double enteredWeight = parseWeight(mWeight.getText().toString());
                // Nothing is sent for invalid input; parseWeight has already set the field error.
                if (enteredWeight != -1) {
                    call = getPregnancyDelegate().getPregnancyRestService()
                            .saveWeight(new WeightUpdate(enteredWeight, date), saveCallback);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private OviaCallback<PropertiesStatus> clearCallback = new CallbackProgressAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus response) {
            handleClearResult(response);
        }

        public void handleClearResult(PropertiesStatus response) {
            super.onResponseSucceeded(response);
            call = null;
            // A successful clear marks the date as changed but keeps the screen open.
            if (response.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(date);
            } else {
                getPregnancyDelegate().showDialog(2131231435);
            }
        }

        @Override
        public void onResponseFailed(RestError e) {
            super.onResponseFailed(e);
            call = null;
        }
    };

    /** Date picker for user interface. */
    private DatePickerFragment datePickerFragment;

    /**
     * Returns the typed weight, or −1 after setting the field error. Text that is not a number,
     * including empty text, and values outside rulerStart..rulerStart+rulerCount inclusive are
     * rejected. With a start of 80 and a count of 120, 200 is accepted and 200.1 is rejected.
     */
    private double parseWeight(final String weightString) {
        double enteredWeight;
        try {
            enteredWeight = Double.parseDouble(weightString);
        } catch (NumberFormatException e) {
            mWeight.setError(getString(2131231613));
            return -1;
        }

        if (enteredWeight < rulerStart || enteredWeight > rulerStart + rulerCount) {
            mWeight.setError(getString(2131231613));
            return -1;
        }

        return enteredWeight;
    }

    @Override
    public String getScreenName() {
        return "Weight";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on the first resume, and again after a failed load left trackData null.
        if (null == trackData) {
            loadTrackData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request stored last in call.
        if (null != call) {
            call.cancel();
        }
    }

    private void loadTrackData() {
        // Requests data from seven days before date up to date.
        call = getPregnancyDelegate().getPregnancyRestService()
                .getTrackData(19, offsetDate(-7), date, trackDataCallback, true);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation opens the main activity's daily summary for the chosen date rather than
        // the default parent.
        return MainActivity.Companion.createIntent(this, "Daily Summary", DailySummaryFragment.newArguments(date));
    }
}
