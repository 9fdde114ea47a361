/*
 * Records or edits the user's moods for one day through a multi-select grid of every known mood,
 * sorted and colored by category. In record mode a summary list fragment shows the moods already
 * stored for the date and lets the user delete some of them; in edit mode the grid itself is
 * pre-checked from the stored data. Data comes either from the launching intent's "data" extra or
 * from a track-data request for the current date. Saving sends the checked moods, marks the
 * configuration updated for that date and finishes with RESULT_OK, while a deletion refreshes the
 * list in place.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.GridView;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.britezo.pregnancy.model.Mood;
import com.britezo.pregnancy.model.MoodUpdate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;
import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.pregnancy.ui.fragment.SummaryListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MoodActivity extends BaseActivity {

    private TextView dateText;
    private Calendar currentDate;
    private GridView moodGrid;
    private DatePickerFragment datePicker;
    private boolean editMode;
    private MoodGridAdapter gridAdapter;
    private SummaryListFragment summaryFragment;
    /**
     * True while the intent's "data" extra still describes currentDate; a date change clears it so
     * that onResume fetches from the server instead of reusing the stale extra.
     */
    private boolean hasData;

    @Override
    public PregnancyActivityDelegate createDelegate() {
        return new PregnancyActivityDelegate(this);
    }

    @Override
    public PregnancyActivityDelegate getActivityDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    /**
     * Handles every track-data load, whether started from onResume, a date change or a refresh
     * after deletion.
     */
    private OviaCallback<List<TrackData>> trackDataCallback = new CallbackProgressAdapter<List<TrackData>>() {

        @Override
        public void onResponseSucceeded(List<TrackData> response) {
            super.onResponseSucceeded(response);
            applyTrackData(response);
        }
    };

    /**
     * Maps stored entries onto the grid by index, so grid order must not change between calls;
     * matching uses Mood equality through List.contains. Edit mode reveals the grid, which
     * onCreate hid, and checks exactly the stored moods. Record mode rebuilds the summary list
     * from the stored moods in grid order and unchecks the whole grid, so the user starts a fresh
     * selection.
     */
    private void applyTrackData(List<TrackData> response) {
        List<Mood> moods = Mood.wrap(response);

        if (editMode) {
            moodGrid.setVisibility(View.VISIBLE);

            for (int i = 0; i < gridAdapter.getCount(); i++) {
                Mood item = gridAdapter.getItem(i);
                boolean contains = moods.contains(item);
                moodGrid.setItemChecked(i, contains);
            }
        } else {
            // summaryFragment only exists in record mode, which this branch guarantees.
            MoodSummaryListAdapter listAdapter = (MoodSummaryListAdapter) summaryFragment.getListAdapter();
            listAdapter.clear();
            for (int i = 0; i < gridAdapter.getCount(); i++) {
                Mood item = gridAdapter.getItem(i);
                boolean contains = moods.contains(item);
                if (contains) {
                    listAdapter.add(item);
                }
                moodGrid.setItemChecked(i, false);
            }
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Used by the save menu action; success ends the screen, unlike updateCallback.
     */
    private OviaCallback<PropertiesStatus> saveCallback = new CallbackProgressAdapter<PropertiesStatus>() {

        @Override
        public void onResponseSucceeded(PropertiesStatus response) {
            super.onResponseSucceeded(response);
            handleSaveStatus(response);
        }


        private void handleSaveStatus(PropertiesStatus response) {

            // Marking the date updated before finishing lets other screens know that this day's
            // data changed.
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

    /**
     * Result of deleting moods from the summary list; on success the screen stays open and reloads
     * the day's data, so the list and grid reflect what was removed.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new CallbackProgressAdapter<PropertiesStatus>() {

        @Override
        public void onResponseSucceeded(PropertiesStatus response) {
            super.onResponseSucceeded(response);
            handleUpdateStatus(response);
        }


        private void handleUpdateStatus(PropertiesStatus response) {

            if (response.isSuccess()) {
                // update config
                getActivityDelegate()
                        .getPregnancyConfiguration()
                        .markUpdated(currentDate);
                // refresh list
                OviaCall<List<TrackResponseData>> call = getActivityDelegate().getPregnancyRestService().getTrackData(
                        17, currentDate, trackDataCallback);
                // Registering the call through addPendingCall ties it to the activity's
                // pending-call handling.
                addPendingCall(call);
            } else {
                getActivityDelegate().showDialog(R.string.error);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mood);
        // The intent extras "edit_mode", "data" and "current_date" select the mode, optional
        // preloaded entries and the day to show; without a date the screen uses now.
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        hasData = getIntent().hasExtra("data");
        if (getIntent().hasExtra("current_date")) {
            currentDate = (Calendar) getIntent().getSerializableExtra("current_date");
        } else {
            currentDate = Calendar.getInstance();
        }
        setTitle(editMode ? getString(R.string.action_mood_edit) : getString(R.string.action_mood_record));
        moodGrid = (GridView) findViewById(R.id.moodGrid);
        gridAdapter = new MoodGridAdapter(this);
        // Sorting uses Mood's natural ordering, so the grid layout is stable and applyTrackData
        // can address moods by position.
        List<Mood> moods = new ArrayList<Mood>(Mood.getMoodMap().values());
        Collections.sort(moods);
        gridAdapter.addAll(moods);
        moodGrid.setAdapter(gridAdapter);
        moodGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

        // Record mode builds the summary fragment; its multi-select callback deletes the chosen
        // moods for currentDate and reloads through updateCallback.
        if (!editMode) {
            findViewById(R.id.summaryList).setVisibility(View.VISIBLE);
            summaryFragment = SummaryListFragment.newInstance(R.color.pink_header, R.color.pink_dark);
            summaryFragment.setTitleText(getString(R.string.current_moods).toUpperCase());
            summaryFragment.setListAdapter(new MoodSummaryListAdapter(this));
            summaryFragment.setActionIcon(R.drawable.pencil_mood, R.color.pink_dark);
            summaryFragment.setMultiSelectListener(new SummaryListFragment.OnMultipleItemSelectedListener<Mood>() {
                @Override
                public void onItemsSelected(List<Mood> selectedItems) {
                    MoodUpdate moodUpdate = new MoodUpdate(selectedItems, currentDate, false);
                    OviaCall<PropertiesStatus> call = getActivityDelegate().getPregnancyRestService().deleteTrackData(moodUpdate, updateCallback);
                    addPendingCall(call);
                }
            });
            getFragmentManager().beginTransaction().replace(R.id.summaryList, summaryFragment).commit();
        } else {
            // Edit mode keeps the grid invisible, not gone, until applyTrackData has checked the
            // stored moods, so the layout keeps its space.
            moodGrid.setVisibility(View.INVISIBLE);
            findViewById(R.id.summaryList).setVisibility(View.GONE);
        }
        dateText = (TextView) findViewById(R.id.date);

        updateDateLabel(currentDate);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created once and keeps a listener that changes currentDate in
                // place.
                if (datePicker == null) {
                    datePicker = DatePickerFragment.newInstance(null, currentDate, new DatePickerDialog
                            .OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                int dayOfMonth) {
                            // Future days and the day already shown are ignored; only another past
                            // day or today triggers a reload. For example, choosing the date
                            // already displayed does nothing.
                            if (!DateUtils.isFutureDate(year, monthOfYear,
                                    dayOfMonth) && !DateUtils.isSameDate(currentDate, year,
                                    monthOfYear, dayOfMonth)) {
                                currentDate.set(year, monthOfYear, dayOfMonth);
                                updateDateLabel(currentDate);
                                hasData = false;
                                OviaCall<List<TrackResponseData>> call = getActivityDelegate()
                                        .getPregnancyRestService().getTrackData(
                                                17, currentDate, trackDataCallback);
                                addPendingCall(call);
                            }
                        }
                    });
                }
                // Prevents showing the same fragment twice when the label is tapped repeatedly.
                if (!datePicker.isAdded()) {
                    datePicker.show(getFragmentManager(),
                            "date_picker_fragment");
                }
            }
        });

    }

    /**
     * Today is shown as the upper-cased "today" string; any other day uses the full month name, a
     * two-digit day and a four-digit year.
     */
    private void updateDateLabel(Calendar calendar) {
        if (DateUtils.isToday(calendar)) {
            dateText.setText(getString(R.string.today).toUpperCase());
        } else {
            dateText.setText(
                    DateUtils.formatCalendar(calendar, "MMMM dd, yyyy"));

        }


    }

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
                // The sparse array can keep false entries for positions that were checked and then
                // unchecked, so only true entries are collected. For example, checking positions 2
                // and 5 and then unchecking 2 gives {2: false, 5: true}, and only the mood at
                // position 5 is sent.
                SparseBooleanArray checkedItems = moodGrid.getCheckedItemPositions();
                List<Mood> moods = new ArrayList<Mood>();
                for (int i = 0; i < checkedItems.size(); i++) {
                    int key = checkedItems.keyAt(i);
                    boolean isChecked = checkedItems.get(key);
                    if (isChecked) {
                        moods.add(gridAdapter.getItem(key));
                    }
                }
                // The editMode flag travels with the update, so the same save request serves both
                // recording and editing.
                MoodUpdate update = new MoodUpdate(moods, currentDate, editMode);
                OviaCall<PropertiesStatus> oviaCall = getActivityDelegate().getPregnancyRestService()
                        .saveTrackData(update, saveCallback);
                addPendingCall(oviaCall);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

    @Override
    public String getScreenName() {
        return "Mood";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume: with hasData still true the intent's entries are reapplied,
        // otherwise a fresh request for currentDate is issued.
        if (!hasData) {
            addPendingCall(getActivityDelegate()
                    .getPregnancyRestService().getTrackData(
                            17, currentDate, trackDataCallback));
        } else {
            applyTrackData((ArrayList<TrackData>) getIntent().getSerializableExtra("data"));
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation opens the main screen's daily summary for the date being viewed, not for
        // the date the screen was launched with.
        return MainActivity.Companion.createIntent(this, "Daily Summary", DailySummaryFragment.newArguments(currentDate));
    }

    /**
     * Grid cells are CheckedTextViews whose checked look comes from a category drawable and a
     * checked/unchecked color list.
     */
    private class MoodGridAdapter extends ArrayAdapter<Mood> {
        private LayoutInflater inflater;
        private float defaultTextSize;

        public MoodGridAdapter(final Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            CheckedTextView tv = (CheckedTextView) convertView;
            if (tv == null) {
                tv = (CheckedTextView) inflater.inflate(R.layout.mood_item, parent, false);
                // The default size is read from a freshly inflated cell before any resizing, so
                // recycled cells can be reset to it.
                defaultTextSize = tv.getTextSize();
            }
            final Mood item = getItem(position);
            tv.setText(item.getText());

            int background = 0;
            int textColor = 0;

            switch (item.getCategory()) {
                case 1:
                    background = R.drawable.checked_text_bg_pink;
                    textColor = R.color.pink_dark;
                    break;
                case 2:
                    background = R.drawable.checked_text_bg_blue;
                    textColor = R.color.blue_dark;
                    break;
                case 3:
                    background = R.drawable.checked_text_bg_orange;
                    textColor = R.color.orange_dark;
                    break;
            }

            // Because cells are recycled, the size must be set in both branches; otherwise an
            // enlarged cell could be reused at the larger size for another mood.
            if (item.getId() == 35) {
                // mood 35 is shown with a different text size
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_text));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }

            coloredText(textColor, tv);

            tv.setBackgroundResource(background);

            return tv;
        }

        /**
         * Checked cells use the category's dark color and unchecked cells use the secondary grey.
         */
        private void coloredText(int textColor, CheckedTextView tv) {
            ColorStateList colors = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_checked}
                    },
                    new int[]{
                            getResources().getColor(textColor),
                            getResources().getColor(R.color.grey_secondary_alt)
                    }
            );

            tv.setTextColor(colors);
        }

    }

    /**
     * Summary rows inflate list_item_radio through ArrayAdapter, whose root must be the app's
     * TextView because getView casts it.
     */
    private class MoodSummaryListAdapter extends ArrayAdapter<Mood> {

        private Context context;

        public MoodSummaryListAdapter(Context context) {
            super(context, R.layout.list_item_radio);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            View v = super.getView(position, convertView, parent);
            final Mood item = getItem(position);
            TextView tv = ((TextView) v);
            String text = item.getText();
            // Capitalizes only the first character; for example "happy" becomes "Happy".
            tv.setText(text.substring(0, 1).toUpperCase() + text.substring(1));
            tv.setTextColor(context.getResources().getColor(R.color.grey_secondary_alt));
            int background = 0;

            switch (item.getCategory()) {
                case 1:
                    background = R.color.pink_header;
                    break;
                case 2:
                    background = R.color.blue_dark;
                    break;
                case 3:
                    background = R.color.orange_dark;
                    break;
            }

            // A StateListDrawable uses the first state that matches, so the empty default state
            // with the category color must be added last or it would hide the activated and
            // pressed highlights.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(
                    new int[]{android.R.attr.state_activated},
                    new ColorDrawable(getResources().getColor(R.color.alpha_control_highlight_color))
            );
            drawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(getResources().getColor(R.color.alpha_control_highlight_color))
            );
            drawable.addState(
                    new int[]{},
                    new ColorDrawable(getResources().getColor(background))
            );
            tv.setBackgroundDrawable(drawable);

            return tv;
        }

    }

}
