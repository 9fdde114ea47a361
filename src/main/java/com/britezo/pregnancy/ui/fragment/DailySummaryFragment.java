/*
 * Shows a calendar and, under it, an expandable list of the selected day's tracked entries, with
 * one group per track type. A calendar request and a summary request share the pendingRequests
 * counter, so the progress bar hides only when the last of them returns. The summary callback
 * refills every SummaryGroup from a map keyed by type. Tapping a group or an entry opens an add,
 * edit or tracker screen. A long press or the edit button starts an action mode that selects
 * entries of one type and sends them for deletion, after which both loads run again.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import app.util.DateUtilsKt;
import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.MarginTextSpan;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.ui.view.calendar.OnDayClickListener;
import com.britezo.ovia.ui.view.calendar.OnMonthChangeListener;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.Activity;
import com.britezo.pregnancy.model.ActivityUpdate;
import com.dordevan.pregnancy.model.AddEntryData;
import com.britezo.pregnancy.model.Appointment;
import com.britezo.pregnancy.model.BloodPressure;
import com.britezo.pregnancy.model.BloodPressureUpdate;
import com.britezo.pregnancy.model.Medication;
import com.britezo.pregnancy.model.MedicationUpdate;
import com.britezo.pregnancy.model.Mood;
import com.britezo.pregnancy.model.MoodUpdate;
import com.britezo.pregnancy.model.Nutrition;
import com.britezo.pregnancy.model.NutritionUpdate;
import com.britezo.pregnancy.model.Sleep;
import com.britezo.pregnancy.model.SleepUpdate;
import com.britezo.pregnancy.model.Symptom;
import com.britezo.pregnancy.model.SymptomUpdate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.TrackDataMultipleDelete;
import com.britezo.pregnancy.model.Weight;
import com.britezo.pregnancy.model.WeightUpdate;
import com.britezo.pregnancy.ui.activity.AddEntryActivity;
import com.britezo.pregnancy.ui.activity.AppointmentDelegateActivity;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.britezo.pregnancy.ui.view.CalendarView;
import com.britezo.pregnancy.ui.view.StrokeShapeDrawable;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fragment registers itself with the calendar view as its day-click and month-change listener
 * in onViewCreated.
 */
public class DailySummaryFragment extends BaseFragment implements OnDayClickListener,
        OnMonthChangeListener {

    /**
     * The injected views are bound in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, so they can only be used between those two calls.
     */
    @InjectView(R.id.list)
    ExpandableListView mList;

    @InjectView(R.id.calendar)
    CalendarView mCalendarView;

    @InjectView(R.id.weeks_days)
    TextView mWeeksDays;

    @InjectView(R.id.day_comment)
    TextView mDateLabel;

    @InjectView(R.id.edit_btn)
    TextView mEditBtn;

    @InjectView(R.id.calendar_state)
    ProgressBar mCalendarProgress;

    @InjectView(R.id.calendar_empty)
    View mCalendarEmptyView;

    @InjectView(R.id.calendar_retry)
    TextView mCalendarRetry;

    /**
     * Created in onViewCreated. Its groups are rebuilt on day and month changes and filled by the
     * summary callback.
     */
    private DailySummaryAdapter adapter;

    /**
     * The day whose summary is shown. It comes from the arguments or defaults to today, and day
     * clicks, month changes and the calendar's highlighted date replace it. Both REST loads and
     * every intent read it.
     */
    private Calendar selectedDate;
    /**
     * First-trimester start from the configuration, or null when none is set, in which case
     * formatWeeksDays returns an empty string.
     */
    private Calendar startDate;

    /**
     * Number of calendar and summary requests in flight. Each load adds one and each callback, on
     * success or failure, takes one away. The progress bar hides once the count reaches zero or
     * below.
     */
    private int pendingRequests;

    /**
     * Non-null while the selection mode is active. It is set from startActionMode's return value
     * and again in onCreateActionMode, and cleared in onDestroyActionMode.
     */
    private ActionMode actionMode;
    /**
     * Track type of the current selection, or 0 when none is chosen. Only entries of this one type
     * can be selected together.
     */
    private int selectedType = 0;
    private List<TrackData> selectedItems = new ArrayList<>();

    /**
     * True only after a successful summary response. Group and child taps do nothing while it is
     * false, and group backgrounds get no pressed state.
     */
    private boolean dataLoaded;
    /**
     * Set to true when the summary request returns, whether it succeeded or failed, and to false
     * when a new one starts. Day clicks are ignored while it is false.
     */
    private boolean summaryReady;

    /**
     * Stores a clone, so later changes to the caller's calendar do not reach the fragment.
     * onViewCreated reads it back under the same key.
     */
    public static Bundle newArguments(Calendar currentCalendar) {
        final Bundle args = new Bundle();
        args.putSerializable("argsCurrentCalendar", (Serializable) currentCalendar.clone());
        return args;
    }

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        loadSelectedDate();
    }

    /**
     * Fills startDate from the configured first-trimester start, or leaves it null when there is
     * none. onServiceStatusChanged calls it again so that the weeks label follows configuration
     * changes.
     */
    private void loadSelectedDate() {
        startDate = Calendar.getInstance();
        Date sd = getPregnancyDelegate().getPregnancyConfiguration().getFirstTrimesterStartDate();
        if (sd != null) {
            startDate.setTime(sd);
        } else {
            startDate = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903117, container, false);

        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.list);
        // The header is added before ButterKnife injects, so the header's views can be found
        // through the list.
        list.addHeaderView(inflater.inflate(2130903119, mList, false));

        // The list, not the root view, is the injection source, so each bound view must be the
        // list itself or lie inside it or its header.
        ButterKnife.inject(this, list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(getString(2131231055));

        pendingRequests = 0;
        // Defaults to today; a calendar passed in the arguments replaces it.
        selectedDate = Calendar.getInstance();
        if (getArguments() != null) {
            Calendar temp = (Calendar) getArguments().getSerializable("argsCurrentCalendar");
            if (temp != null) {
                selectedDate = temp;
            }
        }

        // Clearing the stored update date means the first onStart after the view is created loads
        // selectedDate instead of switching to a stored day.
        getPregnancyDelegate().getPregnancyConfiguration().setDailySummaryUpdateDate((Calendar) null);

        mCalendarEmptyView.setVisibility(View.GONE);
        // Retry runs both loads again, and each one adds to pendingRequests again.
        mCalendarRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCalendarData();
                loadSummary();
            }
        });

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing when every group is empty. When it does start the mode,
                // selectedType stays 0, so the first entry tapped sets the type.
                if (adapter.hasItems()) {
                    if (actionMode == null) {
                        actionMode = getActivity().startActionMode(actionModeCallback);
                        // startActionMode may return null, so the title is only set on a real
                        // mode.
                        if (actionMode != null) {
                            actionMode.setTitle(2131231056);
                        }
                    } else {
                        finishActionMode();
                    }
                }
            }
        });

        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnDayClickListener(this);

        // The calendar opens on selectedDate, which is either today or the date from the
        // arguments.
        mCalendarView.setInitDate(selectedDate);

        adapter = new DailySummaryAdapter();
        mList.setAdapter(adapter);

        // Always returns true, which consumes the tap, so a header never collapses or expands its
        // group. The summary callback expands every group itself.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (dataLoaded) {
                    // The id passed in is the group's track type, because getGroupId returns
                    // getType.
                    SummaryGroup group = (SummaryGroup) parent.getExpandableListAdapter().getGroup(groupPosition);

                    Intent intent;
                    // group ids are the track data types: 501 note, 502 milestone, 529 appointment
                    if (id == 501 || id == 502) {
                        // Notes and milestones open the add-entry screen on the selected day, at
                        // the current time of day.
                        intent = AddEntryActivity.createIntent(getActivity(), (int) id, getSelectedDateTime());
                    } else if (id == 529) {
                        // Tapping the appointment header starts a new appointment on the selected
                        // date. The false flag matches the false used here and the true used when
                        // an existing appointment row is tapped.
                        intent = AppointmentDelegateActivity.newIntent(getActivity(), new Appointment(DateUtilsKt.calendarToLocalDateTime(selectedDate)), false);
                    } else {
                        // Every other type opens its tracker with a copy of the group's items,
                        // with edit_mode false by default.
                        intent = MainActivity.createTrackerIntent(getActivity(), (int) id);
                        intent.putExtra("edit_mode", false);
                        intent.putExtra("current_date", selectedDate);
                        intent.putExtra("data", new ArrayList<TrackData>(group.getItems()));

                        // 19 weight, 68 blood pressure
                        if (id == 19) {
                            // Weight switches to edit mode only when the day already has an entry.
                            if (!group.getItems().isEmpty()) {
                                intent.putExtra("edit_mode", true);
                            }
                        } else if (id == 68) {
                            if (!group.getItems().isEmpty()) {
                                intent.putExtra("edit_mode", true);
                                // The summary callback stores blood pressure as a single wrapped
                                // item, so that item's source list replaces the data extra.
                                BloodPressure pressure = (BloodPressure) group.getItems().get(0);
                                intent.putExtra("data", pressure.getSourceList());
                            }
                        }
                    }

                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Keeps the selected day but takes the hour, minute and second from the clock. Example:
     * selected day 3 May 00:00:00 and clock 14:25:10 give 3 May 14:25:10. Milliseconds stay those
     * of selectedDate.
     */
    private Calendar getSelectedDateTime() {
        Calendar fullCalendar = (Calendar) selectedDate.clone();
        Calendar tempCalendar = Calendar.getInstance();

        fullCalendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
        fullCalendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
        fullCalendar.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));

        return fullCalendar;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPregnancyDelegate().getAnalytics().logScreen("Daily Summary");

        // The stored update date is read and cleared at once, so it affects only this one start.
        Calendar selected = getPregnancyDelegate().getPregnancyConfiguration().getDailySummaryUpdateDate();
        getPregnancyDelegate().getPregnancyConfiguration().setDailySummaryUpdateDate((Calendar) null);
        // With no stored date, or one on the day already shown, both loads run here. Otherwise the
        // calendar is told to select the stored date, and nothing is loaded in this branch.
        if (selected == null || DateUtils.isSameDay(selectedDate, selected)) {
            loadCalendarData();
            loadSummary();
        } else {
            mCalendarView.selectDate(selected);
        }
    }

    /**
     * Skipped once the view is gone, because the callbacks write to the injected views.
     */
    private void loadCalendarData() {
        if (getView() != null) {
            pendingRequests++;

            mCalendarProgress.setVisibility(View.VISIBLE);
            mCalendarEmptyView.setVisibility(View.GONE);

            addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                    .getCalendarData(selectedDate, calendarCallback));
        }
    }

    /**
     * Clears both flags, so taps and day clicks are blocked until the response arrives. The header
     * labels are filled from selectedDate right away, before any data returns.
     */
    private void loadSummary() {
        if (getView() != null) {
            pendingRequests++;

            mCalendarProgress.setVisibility(View.VISIBLE);
            mCalendarEmptyView.setVisibility(View.GONE);
            mDateLabel.setText(DateUtils.formatCalendar(selectedDate, "MMMM d"));
            mWeeksDays.setText(formatWeeksDays(selectedDate));
            mEditBtn.setVisibility(View.VISIBLE);

            dataLoaded = false;
            summaryReady = false;
            addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                    .getDailySummary(selectedDate, summaryCallback));
        }
    }

    /**
     * A null list leaves the calendar's current data in place. The counter drops in both outcomes,
     * so the progress bar can still hide.
     */
    private OviaCallback<List<ResponseData>> calendarCallback = new CallbackAdapter<List<ResponseData>>() {

        @Override
        public void onResponseSucceeded(List<ResponseData> responseDataList) {
            handleCalendarData(responseDataList);
        }

        void handleCalendarData(List<ResponseData> responseDataList) {
            pendingRequests--;
            if (pendingRequests <= 0) {
                mCalendarProgress.setVisibility(View.INVISIBLE);
            }

            if (responseDataList != null) {
                mCalendarView.setData(responseDataList);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            // A failure lowers the counter and hides the progress only when the other request is
            // no longer pending.
            pendingRequests--;
            if (pendingRequests <= 0) {
                mCalendarProgress.setVisibility(View.INVISIBLE);
            }
            mCalendarEmptyView.setVisibility(View.VISIBLE);
            // The snackbar is anchored to getView(), which the shared decrement above does not
            // check.
            OviaSnackbar.makeSnackbar(getView(), error, -1).show();
        }
    };

    /**
     * Fills the groups from a map of track type to entries, and expands them all once it is done.
     */
    private OviaCallback<Map<Integer, List<TrackData>>> summaryCallback = new CallbackAdapter<Map<Integer, List<TrackData>>>() {

        @Override
        public void onResponseSucceeded(Map<Integer, List<TrackData>> typeMap) {
            handleSummaryData(typeMap);
        }

        // Rebuilds every group's items in place. A type that is missing from the map, or empty in
        // it, gets an empty list and the plain "%s" format.
        void handleSummaryData(Map<Integer, List<TrackData>> typeMap) {
            pendingRequests--;
            if (pendingRequests <= 0) {
                mCalendarProgress.setVisibility(View.INVISIBLE);
            }
            dataLoaded = true;
            summaryReady = true;

            for (SummaryGroup group : adapter.getGroups()) {
                // A null format is turned into "%s" by setFormat. A unit postfix gives, for
                // example, "%s " plus the postfix, and getChildView fills the %s with each entry's
                // text.
                String format = null;
                List<TrackData> items = new ArrayList<>();
                int type = group.getType();
                List<TrackData> dataList = typeMap.get(type);
                if (dataList != null && !dataList.isEmpty()) {
                    switch (type) {
                        case 502: // milestone
                            items.addAll(dataList);
                            break;
                        case 501: // note
                            items.addAll(dataList);
                            break;
                        case 19: // weight
                            Units unit = getPregnancyDelegate().getPregnancyConfiguration().getWeightMeasureUnits();
                            String postfix = getString(unit.getWeightIntegerPostfixResId());
                            items.addAll(Weight.wrap(dataList));
                            format = "%s " + postfix;
                            break;
                        case 67: // sleep
                            // Sleep and blood pressure each add the single object their wrap
                            // returns. The other types add every element their wrap returns.
                            items.add(Sleep.wrap(dataList));
                            format = "%s " + getString(2131231236);
                            break;
                        case 17: // mood
                            items.addAll(Mood.wrap(dataList));
                            break;
                        case 66: // nutrition
                            items.addAll(Nutrition.wrap(dataList));
                            format = "%s " + getString(2131231490);
                            break;
                        case 18: // symptom
                            items.addAll(Symptom.wrap(dataList));
                            break;
                        case 96: // activity
                            items.addAll(Activity.wrap(dataList));
                            format = "%s " + getString(R.string.min);
                            break;
                        case 68: // blood pressure
                            items.add(BloodPressure.wrap(dataList));
                            break;
                        case 510: // medication
                            items.addAll(Medication.wrap(dataList));
                            break;
                        case 529: // appointment
                            items.addAll(Appointment.Companion.wrap(dataList));
                            break;

                    }
                }
                group.setItems(items);
                group.setFormat(format);
            }

            // Every group is expanded after each summary. Group taps are consumed, so the groups
            // stay open.
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mList.expandGroup(i);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            pendingRequests--;
            if (pendingRequests <= 0) {
                mCalendarProgress.setVisibility(View.INVISIBLE);
            }
            mCalendarEmptyView.setVisibility(View.VISIBLE);

            // Clicks stay blocked, but summaryReady lets day clicks through again. The groups keep
            // their types but lose their items, and the header is blanked.
            dataLoaded = false;
            summaryReady = true;
            adapter.clearGroupData();
            clearHeader();
            OviaSnackbar.makeSnackbar(getView(), error, -1).show();
        }
    };

    /**
     * Handles the delete sent from the action mode. On success the day is marked changed in the
     * configuration and both loads run again; otherwise a toast is shown.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new CallbackProgressAdapter<PropertiesStatus>() {

        @Override
        public void onResponseSucceeded(PropertiesStatus propertiesStatus) {
            handleUpdateStatus(propertiesStatus);
        }

        void handleUpdateStatus(PropertiesStatus propertiesStatus) {
            // The progress adapter's own success handling runs before this fragment reacts.
            super.onResponseSucceeded(propertiesStatus);
            if (propertiesStatus.isSuccess()) {
                getPregnancyDelegate().getPregnancyConfiguration().markChanged(selectedDate);

                loadCalendarData();
                loadSummary();
            } else {
                getPregnancyDelegate().showToast(2131231435);
            }
        }

        @Override
        protected String createErrorLabel() {
            return getString(2131231435);
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // Ending the action mode here drops any selection when the screen stops.
        finishActionMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
    }

    @Override
    public void onDayClick(Calendar date) {

        if (summaryReady) {

            selectedDate = date;

            adapter.clearGroups();
            if (DateUtils.isInFuture(selectedDate)) {
                adapter.addGroup(new SummaryGroup(501));
                adapter.addGroup(new SummaryGroup(529));
            } else {
                adapter.initGroups();
            }
            adapter.notifyDataSetChanged();

            finishActionMode();

            loadSummary();
        }
    }

    @Override
    public void onMonthChanged(Calendar newDate) {
        selectedDate = newDate;

        clearHeader();
        adapter.clearGroups();
        if (DateUtils.isInFuture(selectedDate)) {
            adapter.addGroup(new SummaryGroup(501));
            adapter.addGroup(new SummaryGroup(529));
        } else {
            adapter.initGroups();
        }

        dataLoaded = false;
        finishActionMode();
        adapter.notifyDataSetChanged();
        loadCalendarData();

        Calendar highlightedDate = mCalendarView.getHighlightedDate();
        if (highlightedDate != null) {
            selectedDate = highlightedDate;
            loadSummary();
        }
    }

    private void clearHeader() {
        mDateLabel.setText("");
        mWeeksDays.setText("");
        mEditBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns an empty string when there is no start date or the date is before it. Otherwise it
     * returns the elapsed time from startDate to date as two number-and-label pairs on separate
     * lines.
     */
    private String formatWeeksDays(Calendar date) {
        String format = "";
        if (startDate != null && !date.before(startDate)) {
            format = DateUtils.formatElapsedDays(startDate.getTime(), date.getTime(), "%1d %s\n%1d %s", getResources());
        }
        return format;
    }

    /**
     * finish() leads Android to call onDestroyActionMode, which resets the selection fields.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(2131820559, menu);
            // Setting actionMode here makes it non-null while startActionMode is still running,
            // before its return value is stored.
            actionMode = mode;
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Runs on every invalidate, so the delete icon is tinted again whenever selectedType
            // changes.
            mEditBtn.setText(R.string.done);

            int color = 0;

            // tint the delete icon with the color of the selected track data type
            switch (selectedType) {
                case 17: // mood
                case 96: // activity
                    color = 2131624048;
                    break;
                case 18: // symptom
                    color = 2131624225;
                    break;
                case 19: // weight
                    color = 2131624193;
                    break;
                case 66: // nutrition
                case 502: // milestone
                    color = 2131624252;
                    break;
                case 67: // sleep
                case 501: // note
                case 510: // medication
                    color = 2131623955;
                    break;
                case 68: // blood pressure
                case 529: // appointment
                    color = 2131624198;
                    break;
            }

            Drawable drawable;
            // With no type chosen (color 0), one icon is used untinted. Otherwise a second icon is
            // mutated before its color filter is set, so the tint stays on this copy and does not
            // reach other users of the drawable.
            if (color == 0) {
                drawable = getResources().getDrawable(2130837945);
            } else {
                drawable = getResources().getDrawable(2130837946).mutate();
                drawable.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN);
            }

            menu.findItem(R.id.menu_delete).setIcon(drawable);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = false;
            Updatable update = null;
            switch (item.getItemId()) {
                case R.id.menu_delete:

                    // Builds one Updatable for the selected type. WeightUpdate takes only the
                    // first wrapped item. Notes, milestones and appointments go as one multiple
                    // delete of the raw items. With selectedType 0, nothing is sent, but the mode
                    // still closes.
                    switch (selectedType) {
                        case 17: // mood
                            update = new MoodUpdate(Mood.wrap(selectedItems), selectedDate, false);
                            break;
                        case 19: // weight
                            update = new WeightUpdate((Weight) Weight.wrap(selectedItems).get(0), selectedDate);
                            break;
                        case 66: // nutrition
                            update = new NutritionUpdate(Nutrition.wrap(selectedItems), selectedDate);
                            break;
                        case 96: // activity
                            update = new ActivityUpdate(Activity.wrap(selectedItems), selectedDate);
                            break;
                        case 68: // blood pressure
                            update = new BloodPressureUpdate(BloodPressure.wrap(selectedItems), selectedDate);
                            break;
                        case 18: // symptom
                            update = new SymptomUpdate(Symptom.wrap(selectedItems), selectedDate);
                            break;
                        case 510: // medication
                            update = new MedicationUpdate(Medication.wrap(selectedItems), selectedDate);
                            break;
                        case 67: // sleep
                            update = new SleepUpdate(Sleep.wrap(selectedItems), selectedDate);
                            break;
                        case 502: // milestone
                        case 501: // note
                        case 529: // appointment
                            update = new TrackDataMultipleDelete(selectedItems);
                            break;
                    }

                    if (update != null) {
                        OviaCall<PropertiesStatus> pendingCall = getPregnancyDelegate()
                                .getPregnancyRestService().updateData(update, updateCallback);
                        addPendingCall(pendingCall);
                    }

                    finishActionMode();

                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectedType = 0;
            selectedItems.clear();
            mEditBtn.setText(R.string.edit);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onServiceStatusChanged(int status, Intent intent) {
        loadSelectedDate();

        mCalendarView.updateWeeksLabel();
        loadCalendarData();
    }

    /**
     * One list header per track type. format and items are never null: an empty format becomes
     * "%s" and null items become an empty list.
     */
    private class SummaryGroup {
        private int type;
        private String format;
        private List<TrackData> items;

        public SummaryGroup(int type, String format, List<TrackData> items) {
            this.type = type;
            this.format = TextUtils.isEmpty(format) ? "%s" : format;
            this.items = items == null ? Collections.<TrackData>emptyList() : items;
        }

        private SummaryGroup(int type) {
            this(type, "%s", Collections.<TrackData>emptyList());
        }

        public void setFormat(String format) {
            this.format = TextUtils.isEmpty(format) ? "%s" : format;
        }

        public void setItems(List<TrackData> items) {
            this.items = items == null ? Collections.<TrackData>emptyList() : items;
        }

        public int getType() {
            return type;
        }

        public String getFormat() {
            return format;
        }

        public List<TrackData> getItems() {
            return items;
        }
    }

    /**
     * Group and child ids are both the track type, so hasStableIds holds only while each type
     * appears once. initGroups and the future-day branch each add a type only once.
     */
    private class DailySummaryAdapter extends BaseExpandableListAdapter {

        private int childMinHeight;
        private int strokeWidth;
        private int selectedStrokeColor;
        private int defaultStrokeColor;

        private int textPaddingStart;
        private int textPadding;

        private List<SummaryGroup> groups;

        private LayoutInflater inflater;

        /**
         * Reads resources and the activity, so it must be built after the fragment is attached;
         * onViewCreated builds it.
         */
        private DailySummaryAdapter() {
            inflater = LayoutInflater.from(getActivity());

            initGroups();
            childMinHeight = getResources().getDimensionPixelOffset(2131362034);
            strokeWidth = getResources().getDimensionPixelOffset(2131361937);
            selectedStrokeColor = getResources().getColor(R.color.alpha_control_highlight_color);
            defaultStrokeColor = getResources().getColor(2131624066);
            int imageSize = getResources().getDimensionPixelSize(2131361936);
            // MarginTextSpan uses these to flow text beside the image. Example: a 48px image and a
            // 16px margin give a start padding of 64 and a padding of 48.
            textPaddingStart = imageSize + getResources().getDimensionPixelSize(R.dimen.default_margin);
            textPadding = imageSize;
        }

        /**
         * Replaces the list with a new one holding eleven types in a fixed order, which is the
         * order shown on screen.
         */
        private void initGroups() {
            groups = new ArrayList<>(8);
            groups.add(new SummaryGroup(502)); // milestone
            groups.add(new SummaryGroup(501)); // note
            groups.add(new SummaryGroup(529)); // appointment
            groups.add(new SummaryGroup(19)); // weight
            groups.add(new SummaryGroup(96)); // activity
            groups.add(new SummaryGroup(67)); // sleep
            groups.add(new SummaryGroup(66)); // nutrition
            groups.add(new SummaryGroup(17)); // mood
            groups.add(new SummaryGroup(18)); // symptom
            groups.add(new SummaryGroup(510)); // medication
            groups.add(new SummaryGroup(68)); // blood pressure
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getItems().size();
        }

        public SummaryGroup getGroupAt(int position) {
            return groups.get(position);
        }

        public TrackData getChildAt(int groupPosition, int position) {
            List<TrackData> items = groups.get(groupPosition).getItems();
            // An empty group reports zero children, so null here only guards getChildView.
            return items.isEmpty() ? null : items.get(position);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupAt(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildAt(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroupAt(groupPosition).getType();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getGroupAt(groupPosition).getType();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public void addGroup(SummaryGroup group) {
            groups.add(group);
        }

        public void clearGroups() {
            groups.clear();
        }

        private void clearGroupData() {
            for (SummaryGroup group : groups) {
                group.setItems(null);
            }
            adapter.notifyDataSetChanged();
        }

        public boolean hasItems() {
            boolean hasItems = false;
            for (SummaryGroup group : groups) {
                if (!group.getItems().isEmpty()) {
                    hasItems = true;
                    break;
                }
            }
            return hasItems;
        }

        public List<SummaryGroup> getGroups() {
            return groups;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SummaryGroup group = getGroupAt(groupPosition);

            if (convertView == null) {
                convertView = inflater.inflate(2130903118, parent, false);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.icon);
            TextView text = (TextView) convertView.findViewById(R.id.text);

            int color = 0;
            int type = group.getType();
            if (type == 19) { // weight
                image.setImageResource(2130837949);
                text.setText(getString(2131231593));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837932, 0);
                color = getResources().getColor(2131624193);
            } else if (type == 96) { // activity
                image.setImageResource(2130837831);
                text.setText(getString(2131230921));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837930, 0);
                color = getResources().getColor(2131624175);
            } else if (type == 67) { // sleep
                image.setImageResource(2130837940);
                text.setText(getString(2131231513));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837929, 0);
                color = getResources().getColor(2131623954);
            } else if (type == 66) { // nutrition
                image.setImageResource(2130837925);
                text.setText(getString(2131231387));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837935, 0);
                color = getResources().getColor(2131624252);
            } else if (type == 17) { // mood
                image.setImageResource(2130837894);
                text.setText(getString(2131231358));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837930, 0);
                color = getResources().getColor(2131624175);
            } else if (type == 18) { // symptom
                image.setImageResource(2130837941);
                text.setText(getString(2131231525));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837934, 0);
                color = getResources().getColor(2131624225);
            } else if (type == 510) { // medication
                image.setImageResource(2130837865);
                text.setText(getString(R.string.medications));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837929, 0);
                color = getResources().getColor(2131623954);
            } else if (type == 68) { // blood pressure
                image.setImageResource(2130837840);
                text.setText(getString(2131230988));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837933, 0);
                color = getResources().getColor(2131624198);
            } else if (type == 501) { // note
                image.setImageResource(2130837914);
                text.setText(getString(R.string.note));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837929, 0);
                color = getResources().getColor(2131623954);
            } else if (type == 502) { // milestone
                image.setImageResource(2130837869);
                text.setText(getString(R.string.milestone));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837935, 0);
                color = getResources().getColor(2131624252);
            } else if (type == 529) { // appointment
                image.setImageResource(2130837883);
                text.setText(getString(2131231093));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837933, 0);
                color = getResources().getColor(2131624198);
            }

            Drawable backgroundNormal;
            Drawable backgroundSelected;
            if (!group.getItems().isEmpty()) {
                backgroundNormal = new StrokeShapeDrawable(color, getResources().getColor(2131624249), strokeWidth);
                backgroundSelected = new StrokeShapeDrawable(color, selectedStrokeColor, strokeWidth);
                image.setBackgroundColor(color);
                text.setTextColor(color);
            } else {
                backgroundNormal = new StrokeShapeDrawable(defaultStrokeColor, getResources().getColor(2131624249), strokeWidth);
                backgroundSelected = new StrokeShapeDrawable(defaultStrokeColor, selectedStrokeColor, strokeWidth);
                image.setBackgroundColor(getResources().getColor(2131624066));
                text.setTextColor(getResources().getColor(2131624064));
                // An empty group overrides the trailing drawable chosen above.
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837931, 0);
            }

            StateListDrawable drawable = new StateListDrawable();
            // The pressed state is added only after data has loaded, which matches the dataLoaded
            // check on group taps.
            if (dataLoaded) {
                drawable.addState(new int[]{
                        android.R.attr.state_pressed,
                }, backgroundSelected);
            }
            drawable.addState(new int[]{}, backgroundNormal);
            convertView.findViewById(R.id.container).setBackgroundDrawable(drawable);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder holder;
            final TrackData data = getChildAt(groupPosition, childPosition);
            final int groupType = getGroupAt(groupPosition).getType();

            String format = getGroupAt(groupPosition).getFormat();
            if (convertView == null) {
                convertView = inflater.inflate(2130903116, parent, false);
                holder = new ChildHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            if (data == null) {
                return convertView;
            }

            int stroke = 0;
            String childText;
            if (groupType == 501 || groupType == 502) { // note or milestone
                childText = data.getStringValue2();

                AddEntryData note;
                if (groupType == 501) {
                    stroke = getResources().getColor(2131623954);
                    // Unknown note subtypes fall back to the generic note.
                    note = AddEntryData.getNote(data.getSubtype());
                } else {
                    stroke = getResources().getColor(2131624252);
                    // A milestone subtype of 0 is looked up as 1.
                    int subtype = data.getSubtype() == 0 ? 1
                            : data.getSubtype();
                    note = AddEntryData.getMilestone(subtype);
                }

                CharSequence text = note.getText(getResources());

                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(text);

                // This branch clears the minimum height, and the other branch sets childMinHeight,
                // so a reused row does not keep the wrong one.
                holder.text.setMinHeight(0);

                // Picasso loads the image. The span indents the text by textPaddingStart and
                // textPadding, so it does not run under the image.
                if (!TextUtils.isEmpty(data.getImageUrl())) {
                    holder.image.setVisibility(View.VISIBLE);

                    Picasso.get()
                            .load(data.getImageUrl())
                            .into(holder.image);

                    SpannableString ss = new SpannableString(childText);
                    ss.setSpan(new MarginTextSpan(textPaddingStart, textPadding, holder.text.getPaint()), 0,
                            ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    holder.text.setText(ss);
                } else {
                    // Hiding the image matters for reused rows that showed one before.
                    holder.image.setVisibility(View.GONE);
                    holder.text.setText(childText);
                }
            } else {
                holder.title.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                childText = data.getTextRepresentation();

                if (groupType == 19) {
                    stroke = getResources().getColor(2131624193);
                }

                if (groupType == 19) { // weight
                    stroke = getResources().getColor(2131624193);
                } else if (groupType == 96) { // activity
                    stroke = getResources().getColor(2131624175);
                    childText = capitalizeWords(childText);
                } else if (groupType == 17) { // mood
                    stroke = getResources().getColor(2131624175);
                    childText = capitalizeWords(childText);
                } else if (groupType == 67 // sleep
                        || groupType == 510) { // medication
                    stroke = getResources().getColor(2131623954);
                } else if (groupType == 66) { // nutrition
                    stroke = getResources().getColor(2131624252);
                    childText = capitalizeWords(childText);
                } else if (groupType == 18) { // symptom
                    stroke = getResources().getColor(2131624225);
                } else if (groupType == 68) { // blood pressure
                    stroke = getResources().getColor(2131624198);
                } else if (groupType == 529) { // appointment
                    // The cast relies on the summary callback filling this group through
                    // Appointment.Companion.wrap. The row shows the clock time, two spaces and
                    // then the doctor type.
                    Appointment appointment = (Appointment) data;
                    stroke = getResources().getColor(2131624198);
                    childText = DateUtils.formatClockTime(getActivity(), DateUtilsKt.toCalendar(appointment
                            .getCalendar())) + "  " + appointment.getDoctorType(getResources());
                }

                // Example: format "%s " plus a unit postfix, with text "150", shows "150 "
                // followed by the postfix. Groups without a format use "%s" unchanged.
                holder.text.setText(String.format(format, childText));
                holder.text.setMinHeight(childMinHeight);
            }

            final int finalStroke = stroke;
            StrokeShapeDrawable backgroundNormal = new StrokeShapeDrawable(finalStroke, -1, strokeWidth);
            StrokeShapeDrawable backgroundPressed = new StrokeShapeDrawable(finalStroke, selectedStrokeColor, strokeWidth);

            // A top inset of minus strokeWidth draws each background one stroke higher, so that
            // its top stroke overlaps the row above.
            InsetDrawable insetNormal = new InsetDrawable(backgroundNormal, 0, -strokeWidth, 0, 0);
            InsetDrawable insetPressed = new InsetDrawable(backgroundPressed, 0, -strokeWidth, 0, 0);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{
                    android.R.attr.state_pressed,
            }, insetPressed);
            drawable.addState(new int[]{
                    android.R.attr.state_selected,
            }, insetPressed);
            drawable.addState(new int[]{}, insetNormal);
            holder.container.setBackgroundDrawable(drawable);
            // The pressed and selected states share one drawable, and the selected state is taken
            // from selectedItems.
            holder.container.setSelected(selectedItems.contains(data));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataLoaded) {
                        if (actionMode != null) {
                            // In action mode, the first tap fixes the type. A tap on the same type
                            // toggles that entry. A tap on another type drops the old selection
                            // and switches type. Each change of type invalidates the mode so the
                            // delete icon is tinted again.
                            if (selectedType == 0) {
                                selectedType = groupType;
                                actionMode.invalidate();
                                toggleSelection(v, data);
                            } else if (selectedType == groupType) {
                                toggleSelection(v, data);
                            } else {
                                selectedItems.clear();
                                selectedType = groupType;
                                actionMode.invalidate();
                                toggleSelection(v, data);
                            }
                            // Redraws the list so that every row's selected state matches
                            // selectedItems again.
                            notifyDataSetChanged();
                        } else {

                            Intent intent;
                            // Outside action mode, a tap opens an editor: add-entry for notes and
                            // milestones, the appointment screen for appointments, and the tracker
                            // in edit mode for the rest.
                            if (groupType == 501 || groupType == 502) {
                                intent = AddEntryActivity.createEditIntent(getActivity(), data.getType(), data.getSubtype(), data);
                            } else if (groupType == 529) {
                                Appointment appointment = (Appointment) data;
                                intent = AppointmentDelegateActivity.newIntent(getActivity(), appointment, true);
                            } else {
                                SummaryGroup group = getGroupAt(groupPosition);

                                intent = MainActivity.createTrackerIntent(getActivity(), groupType);
                                intent.putExtra("edit_mode", true);
                                intent.putExtra("current_date", selectedDate);
                                intent.putExtra("data", new ArrayList<>(group.getItems()));

                                if (groupType == 68) {
                                    if (!group.getItems().isEmpty()) {
                                        // For blood pressure, the tapped item's source list
                                        // replaces the group items in the data extra.
                                        BloodPressure pressure = (BloodPressure) getChildAt(groupPosition, childPosition);
                                        intent.putExtra("data", pressure.getSourceList());
                                    }
                                }
                            }

                            startActivity(intent);
                        }
                    }
                }
            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    boolean result = false;
                    // Only a long press outside action mode starts a selection, beginning with
                    // this entry and the title "1". Otherwise it returns false and leaves the
                    // press unconsumed.
                    if (actionMode == null) {
                        selectedType = groupType;
                        actionMode = getActivity().startActionMode(actionModeCallback);
                        selectedItems.add(data);
                        actionMode.setTitle(String.valueOf(selectedItems.size()));
                        notifyDataSetChanged();
                        result = true;
                    }
                    return result;
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Adds or removes depending on the row's current selected state, which getChildView set
         * from selectedItems. Example: two entries selected, tap one of them: it is removed and
         * the title becomes "1". Emptying the selection ends the mode.
         */
        private void toggleSelection(View v, TrackData data) {
            if (!v.isSelected()) {
                selectedItems.add(data);
            } else {
                selectedItems.remove(data);
            }
            if (selectedItems.size() == 0) {
                finishActionMode();
            } else {
                actionMode.setTitle(String.valueOf(selectedItems.size()));
            }
        }

        /**
         * Splits on single spaces and uppercases the first character of each word. Example: "light
         * walk" becomes "Light Walk"; trim drops the trailing space.
         */
        private String capitalizeWords(String text) {
            StringBuilder builder = new StringBuilder();
            for (String word : text.split(" ")) {
                builder
                        .append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1))
                        .append(" ");
            }
            return builder.toString().trim();
        }

        /**
         * Holds the row's view lookups in the row's tag, so reused rows skip findViewById.
         */
        private class ChildHolder {
            RelativeLayout container;
            TextView title;
            TextView text;
            ImageView image;
        }
    }
}
