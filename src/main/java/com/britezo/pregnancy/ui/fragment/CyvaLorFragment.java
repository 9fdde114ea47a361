/*
 * Lets the user report a birth. Baby entries and shared labor details are gathered through dialogs
 * and pickers, checked, and posted as one update; an existing delivery is shown with links to
 * start a new pregnancy or undo the report. onCreate builds the labor-duration and complications
 * dialogs once, and onViewCreated wires the first entry through initEntryViews, which wires each
 * added entry the same way. Picked values live in each TextView's text and tag, and
 * collectBirthUpdates reads them back when save is tapped. A save reply always ends by backing out
 * of the screen, while a successful undo clears the delivery date and reloads the fragment.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.SimpleDelete;
import com.britezo.ovia.ui.dialogs.OnTextSetListener;
import com.britezo.ovia.ui.dialogs.SpinnerInputDialogFragment;
import com.britezo.ovia.ui.dialogs.TextInputDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.StringEmptyValidator;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.CyvaLorUpdate;
import com.britezo.pregnancy.ui.activity.FragmentHolderActivity;
import com.britezo.pregnancy.ui.view.ResponsiveScrollView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps most per-baby state in the entry views themselves rather than in fields, so the view
 * hierarchy under birthEntriesContainer is the source of truth when saving.
 */
public class CyvaLorFragment extends BaseFragment {

    /**
     * Holds one inflated entry view per baby; its child count is compared with the number of valid
     * updates to decide whether anything is sent.
     */
    private ViewGroup birthEntriesContainer;
    private EditText birthStoryInput;
    private TextView laborDurationView;
    private TextView complicationsView;

    /**
     * Both dialogs are created once in onCreate and reused, so the spinner positions and checked
     * items from a previous opening are still there when reopened.
     */
    private Dialog laborDurationDialog;
    private Dialog complicationsDialog;

    private Switch futureUpdatesSwitch;

    private View birthReportContainer;
    private TextView birthReportText;

    /**
     * Keys run from 1 to 6 and start false, so every key is present in the saved update even if
     * the complications dialog is never opened; the dialog writes list position + 1 as the key.
     */
    private Map<Integer, Boolean> complications;

    private ResponsiveScrollView scrollView;

    /**
     * Formats the picked time of birth in 24-hour or 12-hour style to follow the device setting.
     */
    private SimpleDateFormat timeFormat;

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        // Returning the pregnancy delegate here means BaseFragment code that calls
        // getActivityDelegate gets the same object as getPregnancyDelegate.
        return getPregnancyDelegate();
    }

    protected PregnancyActivityDelegate getPregnancyDelegate() {
        // The cast requires the host's delegate to be a PregnancyActivityDelegate; any other
        // delegate type throws ClassCastException on the first call.
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the save item appears.
        setHasOptionsMenu(true);
        complications = new HashMap<>();
        for (int i = 1; i <= 6; i++) {
            complications.put(i, false);
        }
        // Chosen once per fragment creation from the device's 24-hour setting.
        timeFormat = new SimpleDateFormat(
                DateFormat.is24HourFormat(getActivity()) ? "H:mm" : "h:mm a", Locale.getDefault());

        final ListView complicationsList = new ListView(getActivity());
        // Multiple choice lets getCheckedItemPositions report every row the user toggled.
        complicationsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        complicationsList.setAdapter(new ArrayAdapter<>(
                getActivity(), R.layout.complication_list_item,
                android.R.id.text1, getResources().getStringArray(R.array.complications_options)));
        complicationsDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.birth_complications)
                .setView(complicationsList)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The array from getCheckedItemPositions can hold rows that were checked
                        // and later unchecked with a false value, so each entry's value is written
                        // to the map and only true ones are added to the text.
                        StringBuilder complicationsTextBuilder = new StringBuilder();
                        SparseBooleanArray checkedPositions = complicationsList.getCheckedItemPositions();
                        if (checkedPositions.size() > 0) {
                            // The analytics event fires whenever any position was ever toggled,
                            // even if all are now unchecked.
                            getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorComplicationsSaved");
                        }
                        for (int i = 0; i < checkedPositions.size(); ++i) {
                            int position = checkedPositions.keyAt(i);
                            // Position 0 is stored under key 1, matching the 1-based keys filled
                            // in above.
                            complications.put(position + 1, checkedPositions.get(position));
                            if (!checkedPositions.get(position)){
                                continue;
                            }

                            complicationsTextBuilder.append(complicationsList.getAdapter().getItem(position));
                            complicationsTextBuilder.append(", ");
                        }
                        if (complicationsTextBuilder.length() != 0) {
                            // Removes the trailing separator: checked rows "A" and "C" build "A,
                            // C, " (length 6), and cutting the last two characters leaves "A, C".
                            complicationsView.setText(complicationsTextBuilder.toString()
                                    .substring(0, complicationsTextBuilder.length() - 2));
                        } else {
                            // Clears the label when nothing is checked, so an earlier selection
                            // does not linger on screen.
                            complicationsView.setText("");
                        }
                        dialog.dismiss();
                    }
                })
                .create();

        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.two_spinners, null);
        final Spinner hoursSpinner = (Spinner) view.findViewById(R.id.hours);
        ArrayAdapter<String> simpleAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.simple_spinner_item_2);
        final String hours = " " + getString(R.string.hours).toLowerCase();
        // Spinner position equals the hour value (0 to 72), which lets the Done handler use the
        // selected position directly as the number of hours.
        for (int i = 0; i <= 72; i++) {
            // For the value 1 the label loses its last character, giving a singular form for a
            // plural label.
            simpleAdapter.add(String.valueOf(i) + (i == 1
                    ? hours.substring(0, hours.length() - 1)
                    : hours));
        }
        simpleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_2);
        hoursSpinner.setAdapter(simpleAdapter);

        final Spinner minutesSpinner = (Spinner) view.findViewById(R.id.minutes);
        simpleAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_2);
        final String minutes = " " + getString(R.string.min).toLowerCase();
        // As with hours, position equals the minute value, 0 to 59.
        for (int i = 0; i <= 59; i++) {
            simpleAdapter.add(String.valueOf(i) + minutes);
        }
        simpleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_2);
        minutesSpinner.setAdapter(simpleAdapter);

        laborDurationDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.labor_duration)
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int hours = hoursSpinner.getSelectedItemPosition();
                        int minutes = minutesSpinner.getSelectedItemPosition();
                        // Converts the picked time to total minutes, e.g. 2 hours and 15 minutes
                        // gives 2 * 60 + 15 = 135; the value is kept in the view's tag and read
                        // when saving.
                        int duration = hours * 60 + minutes;
                        laborDurationView.setTag(duration);
                        // The visible text joins the two spinner labels, while the number to send
                        // lives only in the tag.
                        laborDurationView.setText(hoursSpinner.getSelectedItem() + " " + minutesSpinner.getSelectedItem());
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the activity title each time the view is built, since the fragment may be shown in
        // a shared holder activity.
        getActivity().setTitle(R.string.report_birth);
        return inflater.inflate(R.layout.fragment_report_birth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout's root must be a ResponsiveScrollView; the reference is used later to scroll
        // to newly added entries.
        scrollView = (ResponsiveScrollView) view;

        birthReportContainer = view.findViewById(R.id.birth_report);
        birthReportText = (TextView) view.findViewById(R.id.birth_report_text);

        // Runs before the entry fields are wired; it only touches the report container and its
        // text.
        refreshBirthReport();

        birthEntriesContainer = (ViewGroup) view.findViewById(R.id.birth_entries);
        // The container itself holds the first entry's fields, so it is wired with the same method
        // used for each added entry.
        initEntryViews(birthEntriesContainer);

        birthStoryInput = (EditText) view.findViewById(R.id.story_input);
        laborDurationView = (TextView) view.findViewById(R.id.labor_duration);

        view.findViewById(R.id.labor_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialogs are built in onCreate, which runs before onViewCreated, so the null
                // checks only guard the click handlers.
                if (laborDurationDialog != null) {
                    laborDurationDialog.show();
                }

            }
        });
        complicationsView = (TextView) view.findViewById(R.id.complications);
        view.findViewById(R.id.complications_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (complicationsDialog != null) {
                    complicationsDialog.show();
                }
            }
        });

        futureUpdatesSwitch = (Switch) view.findViewById(R.id.future_updates);


    }

    /**
     * Wires the fields of one baby entry; every lookup is scoped to the given view, so repeated
     * ids in added entries stay separate and each listener captures its own entry's TextViews.
     * Values end up in the field text and, for date, time, weight and height, in the view's tag.
     */
    private void initEntryViews(View view) {

        final TextView babyNameInput = (TextView) view.findViewById(R.id.baby_name);
        view.findViewById(R.id.name_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens prefilled with the current name and uses a validator
                        // against empty text before calling onTextSet.
                        TextInputDialog
                                .newInstance(
                                        getString(R.string.baby_name),
                                        babyNameInput.getText().toString(), InputType.TYPE_CLASS_TEXT,
                                        new StringEmptyValidator(R.string.error_field), new OnTextSetListener() {
                                    @Override
                                    public void onTextSet(String text) {
                                        babyNameInput.setText(text);
                                        // Clears any required-field error set by isFieldEmpty
                                        // during an earlier save attempt.
                                        babyNameInput.setError(null);
                                    }
                                })
                                .show(getFragmentManager(), "TextInputDialog");
                    }
                });


        final TextView dateOfBirthInput = (TextView) view.findViewById(R.id.birth_date);
        view.findViewById(R.id.date_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Calendar date = Calendar.getInstance();
                        // The tag holds the Calendar from a previous pick, so reopening the picker
                        // starts at that date instead of today.
                        if(dateOfBirthInput.getTag() != null){
                            date = (Calendar) dateOfBirthInput.getTag();
                        }

                        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // A future date blanks the field and leaves the tag unchanged, so
                                // saving then fails the required-field check for this entry.
                                if (DateUtils.isFutureDate(year, monthOfYear, dayOfMonth)) {

                                    // An empty error string still shows the error icon without any
                                    // message text.
                                    dateOfBirthInput.setError("");
                                    dateOfBirthInput.setText("");


                                    OviaSnackbar.makeSnackbar(getActivity(), R.string.future_date_warning, -1).show();
                                } else {
                                    getPregnancyDelegate().

                                            getAnalytics()

                                            .

                                                    trackEvent("CyvaLorDateofBirthSaved");

                                    Calendar calendar = Calendar.getInstance();
                                    // Only the date parts are set; the hour and minute from
                                    // getInstance are overwritten with the picked time in
                                    // collectBirthUpdates.
                                    calendar.set(year, monthOfYear, dayOfMonth);
                                    dateOfBirthInput.setTag(calendar);
                                    dateOfBirthInput.setText(DateUtils.formatCalendar(calendar, "MMMM dd, yyyy"));
                                    dateOfBirthInput.setError(null);
                                }

                            }
                        };

                        DatePickerFragment
                                .newInstance(date, listener)
                                .show(getFragmentManager(), "date_picker_fragment");


                    }
                }
        );


        final TextView timeOfBirthInput = (TextView) view.findViewById(R.id.birth_time);
        view.findViewById(R.id.time_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Calendar date = Calendar.getInstance();
                        // As with the date, a previous pick seeds the picker.
                        if(timeOfBirthInput.getTag() != null){
                            date = (Calendar) timeOfBirthInput.getTag();
                        }
                        TimePickerDialog.OnTimeSetListener listener =  new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorTimeofBirthSaved");
                                // The Calendar carries today's date; only its hour and minute are
                                // read when the entry is saved.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                timeOfBirthInput.setTag(calendar);
                                timeOfBirthInput.setText(timeFormat.format(calendar.getTime()));
                                timeOfBirthInput.setError(null);
                            }
                        };
                        TimePickerFragment
                                .newInstance(date,listener)
                                .show(getFragmentManager(),"time_picker_fragment");


                    }
                }
        );

        final TextView sexInput = (TextView) view.findViewById(R.id.sex);
        final String[] sexValues = getResources().getStringArray(R.array.baby_genders);
        // Starts empty so findOptionIndex returns -1 and isFieldEmpty flags the field until a
        // value is picked.
        sexInput.setText("");
        view.findViewById(R.id.sex_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerInputDialogFragment
                                .newInstanceSelectingValue(getString(R.string.sex),
                                        sexInput.getText().toString(), getResources(), R.array.baby_genders, new SpinnerInputDialogFragment.OnSpinnerSetListener() {
                                    @Override
                                    public void onSpinnerSet(int value) {

                                        getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorSexSaved");

                                        // The spinner dialog reports a 1-based value, hence the -1
                                        // when indexing the label array; findOptionIndex later
                                        // maps the label back to the same 1-based number.
                                        sexInput.setText(sexValues[value - 1]);
                                        sexInput.setError(null);
                                    }
                                })
                                .show(getFragmentManager(), "spinner_input_dialog_fragment");

                    }
                }
        );


        // The weight in pounds is kept in the tag as a Float for sending, while the text holds the
        // display string.
        final TextView weightInput = (TextView) view.findViewById(R.id.weight);
        view.findViewById(R.id.weight_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new picker is created on each click and its listener set before show,
                        // so the result goes to this entry's field.
                        WeightPickerFragment weightPickerFragment = WeightPickerFragment.newInstance(true);
                        weightPickerFragment.setWeightSetListener(new WeightPickerFragment.WeightSetListener() {
                            @Override
                            public void onWeightSet(float weightLb, String weightLbStr) {
                                weightInput.setTag(weightLb);
                                weightInput.setText(weightLbStr);
                                weightInput.setError(null);

                            }
                        });
                        weightPickerFragment.show(getFragmentManager(), "weight_picker");
                    }
                });

        final TextView heightInput = (TextView) view.findViewById(R.id.height);
        view.findViewById(R.id.height_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeightPickerFragment heightPickerFragment = HeightPickerFragment.newInstance(true);
                        heightPickerFragment.setListener(new HeightPickerFragment.HeightSetListener() {
                            @Override
                            public void onHeightSet(float heightCm, String heightCmStr) {
                                // Height is stored in centimetres in the tag; collectBirthUpdates
                                // sends it only when it is set and not zero.
                                heightInput.setTag(heightCm);
                                heightInput.setText(heightCmStr);
                            }
                        });
                        heightPickerFragment.show(getFragmentManager(), "height_picker");
                    }
                });

        final TextView birthTypeInput = (TextView) view.findViewById(R.id.birth_type);
        final String[] birthTypeValues = getResources().getStringArray(R.array.birth_types);
        // Birth type, epidural and location start empty and are optional; empty or unmatched text
        // gives -1 and is left out of the update.
        birthTypeInput.setText("");
        view.findViewById(R.id.type_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerInputDialogFragment
                                .newInstanceSelectingValue(getString(R.string.birth_type),
                                        birthTypeInput.getText().toString(), getResources(), R.array.birth_types, new SpinnerInputDialogFragment.OnSpinnerSetListener() {
                                    @Override
                                    public void onSpinnerSet(int value) {
                                        getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorBirthTypeSaved");
                                        // Same 1-based convention as the sex field.
                                        birthTypeInput.setText(birthTypeValues[value - 1]);
                                    }
                                })
                                .show(getFragmentManager(), "spinner_input_dialog_fragment");


                    }
                });

        final TextView epiduralInput = (TextView) view.findViewById(R.id.epidural);
        final String[] epiduralValues = getResources().getStringArray(R.array.epidural_values);
        epiduralInput.setText("");
        view.findViewById(R.id.epidural_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerInputDialogFragment
                                .newInstanceSelectingValue(getString(R.string.epidural),
                                        epiduralInput.getText().toString(), getResources(), R.array.epidural_values, new SpinnerInputDialogFragment.OnSpinnerSetListener() {
                                    @Override
                                    public void onSpinnerSet(int value) {

                                        epiduralInput.setText(epiduralValues[value - 1]);

                                    }
                                })
                                .show(getFragmentManager(), "spinner_input_dialog_fragment");
                    }
                });

        final TextView locationInput = (TextView) view.findViewById(R.id.location);
        final String[] locationValues = getResources().getStringArray(R.array.locations);
        locationInput.setText("");
        view.findViewById(R.id.location_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerInputDialogFragment
                                .newInstanceSelectingValue(getString(R.string.location),
                                        locationInput.getText().toString(), getResources(), R.array.locations, new SpinnerInputDialogFragment.OnSpinnerSetListener() {
                                    @Override
                                    public void onSpinnerSet(int value) {

                                        locationInput.setText(locationValues[value - 1]);

                                    }
                                })
                                .show(getFragmentManager(), "spinner_input_dialog_fragment");


                    }
                });

        // Each entry has its own add button; the one on the last entry adds the next entry below
        // it.
        final Button addButton = (Button) view.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorAddMultipleTapped");

                Button addButton = (Button) v;
                // Captured before the new entry is added, so the delayed scroll lands where the
                // new entry begins.
                final int bottom = birthEntriesContainer.getBottom();
                // The button is made invisible rather than gone, so the entry keeps its layout
                // while the divider and remove icon take its place.
                addButton.setVisibility(View.INVISIBLE);
                ((View) addButton.getParent()).findViewById(R.id.divider)
                        .setVisibility(View.VISIBLE);
                // The remove icon belongs to the entry whose add button was tapped, and it removes
                // the entry added after it.
                View removeImage = ((View) addButton.getParent()).findViewById(R.id.remove);
                removeImage.setVisibility(View.VISIBLE);
                removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorRemoveTapped");

                        // The icon's grandparent is taken to be this entry's view in the
                        // container; the entry following it, at index + 1, is the one removed.
                        int index = birthEntriesContainer.indexOfChild((View) v.getParent().getParent());
                        birthEntriesContainer.removeViewAt(index + 1);
                        // If this entry is now the last one, nothing follows it to remove, so its
                        // remove icon is hidden.
                        if (index == birthEntriesContainer.getChildCount() - 1) {
                            v.setVisibility(View.INVISIBLE);
                        }
                        // Restores the add button on whatever entry is now last, so another entry
                        // can be added again.
                        birthEntriesContainer.getChildAt(birthEntriesContainer.getChildCount() - 1)
                                .findViewById(R.id.add).setVisibility(View.VISIBLE);
                    }
                });
                View additionalView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.birth_entry, null);
                // The new entry is wired with the same method, so its own add button can add a
                // further entry.
                initEntryViews(additionalView);

                // Replaced on every add; the 300 ms delay gives the new entry time to be laid out
                // before scrolling.
                birthEntriesContainer.setOnHierarchyChangeListener(
                        new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(View parent, View child) {
                                scrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollTo(0, bottom);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onChildViewRemoved(View parent, View child) {

                            }
                        });
                birthEntriesContainer.addView(additionalView);
                // Once the container holds four entries, the newest one has no add button or
                // divider, so no further entry can be added from it.
                if (birthEntriesContainer.getChildCount() == 4) {
                    additionalView.findViewById(R.id.add).setVisibility(View.GONE);
                    additionalView.findViewById(R.id.divider).setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Shows the reported delivery with two tappable phrases when the configuration has a delivery
     * date, and hides the report area otherwise. The phrases are located by indexOf on the
     * formatted string, so each span covers the first occurrence of its text.
     */
    public void refreshBirthReport() {
        final Date deliveryDate = getPregnancyDelegate().getPregnancyConfiguration().getDeliveryDate();

        if(deliveryDate != null){
            birthReportContainer.setVisibility(View.VISIBLE);

            String dateStr = DateUtils.formatDate(deliveryDate, "MMMM dd, yyyy");
            String beginPregnancyStr = getString(R.string.begin_pregnancy);
            String deleteBirthReportStr = getString(R.string.undo_birth_report);
            // The string resource takes the date and the two link phrases as its three arguments.
            String formattedText = String.format(getString(R.string.delivered_on), dateStr, beginPregnancyStr,  deleteBirthReportStr);

            int dateIdx = formattedText.indexOf(dateStr);
            int beginPregIdx = formattedText.indexOf(beginPregnancyStr);
            int deleteBirthReportIdx = formattedText.indexOf(deleteBirthReportStr);

            SpannableString string = new SpannableString(formattedText);
            // Bold date; the phrase spans below add bold, a colour and a click handler to the same
            // ranges.
            string.setSpan(new StyleSpan(Typeface.BOLD), dateIdx, dateIdx + dateStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new StyleSpan(Typeface.BOLD), beginPregIdx, beginPregIdx + beginPregnancyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_warm_light)), beginPregIdx, beginPregIdx + beginPregnancyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorBeginNewPregnancyTapped");
                    // Begin a new pregnancy
                    Bundle args = new Bundle();
                    args.putBoolean("from_report_birth", true);
                    // The true flag and the from_report_birth argument are passed to the holder
                    // activity for the due-date screen.
                    Intent intent = FragmentHolderActivity.createFragmentIntent(getActivity(), "DueDateFragment", args, true);
                    // Request code 1 makes onActivityResult back out of this screen when the
                    // due-date screen returns.
                    startActivityForResult(intent, 1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super drops the default link colour and
                    // underline, so the ForegroundColorSpan colour shows instead.
                    ds.setUnderlineText(false);
                }
            }, beginPregIdx, beginPregIdx + beginPregnancyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new StyleSpan(Typeface.BOLD), deleteBirthReportIdx, deleteBirthReportIdx + deleteBirthReportStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_warm_light)), deleteBirthReportIdx, deleteBirthReportIdx + deleteBirthReportStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorUndoBirthReportTapped");
                    // Delete birth report
                    deleteBirthReport(deliveryDate);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

            }, deleteBirthReportIdx, deleteBirthReportIdx + deleteBirthReportStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            // Without a link movement method the ClickableSpans do not receive taps.
            birthReportText.setMovementMethod(LinkMovementMethod.getInstance());
            birthReportText.setText(string);
        }
        else {
            birthReportContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is used both here and for the save success screen, so returning from
        // either backs out of this fragment.
        if(requestCode == 1) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Sends a delete for the stored delivery, keyed by its date formatted as "yyyy-MM-dd
     * HH:mm:ss". On success the local delivery date is cleared and the holder activity reloads the
     * fragment, so refreshBirthReport then hides the report.
     */
    private void deleteBirthReport(final Date deliveryDate){
        SimpleDelete deleteRequest = new SimpleDelete(517,
                DateUtils.formatDate(deliveryDate, "yyyy-MM-dd HH:mm:ss"));

        // The request is passed to addRequest, which is defined in BaseFragment.
        addRequest(getPregnancyDelegate().getPregnancyRestService().postDelete(deleteRequest, new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus data) {
                handleResponse(data);
            }

            @Override
            public void onResponseFailed(RestError error) {
                // The same SuccessRequestEvent is posted whether the delete succeeds or fails, so
                // listeners get it in both cases.
                Events.SuccessRequestEvent event = new Events.SuccessRequestEvent();
                EventBus.getDefault().post(event);
                OviaSnackbar.makeSnackbar(getView(), error, -1).show();
            }

            public void handleResponse(PropertiesStatus data) {
                Events.SuccessRequestEvent event = new Events.SuccessRequestEvent();
                EventBus.getDefault().post(event);
                // Marks the configuration as changed before clearing the delivery date.
                getPregnancyDelegate().getPregnancyConfiguration().setDataChanged(true);
                getPregnancyDelegate().getPregnancyConfiguration().setDeliveryDate((Date)null);
                ((FragmentHolderActivity)getActivity()).reloadFragment();
            }
        }));
    }

    /**
     * Shared by every save request. Both outcomes post a SuccessRequestEvent; on success the
     * screen also opens the success screen when the server reports success, and then always backs
     * out.
     */
    private OviaCallback<PropertiesStatus> saveCallback = new CallbackAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus data) {
            handleResponse(data);
        }

        @Override
        public void onResponseFailed(RestError error) {
            Events.SuccessRequestEvent event = new Events.SuccessRequestEvent();
            EventBus.getDefault().post(event);
            OviaSnackbar.makeSnackbar(getView(), error, -1).show();
        }

        public void handleResponse(PropertiesStatus data) {
            // Logged for every response that reaches here, including one whose isSuccess is false.
            getPregnancyDelegate().getAnalytics().trackEvent("CyvaLorSaved");
            Events.SuccessRequestEvent event = new Events.SuccessRequestEvent();
            EventBus.getDefault().post(event);
            if(data.isSuccess()){
                getPregnancyDelegate().getPregnancyConfiguration().setDataChanged(true);
                // Uses request code 1, the same code that onActivityResult answers by backing out.
                startActivityForResult(
                        FragmentHolderActivity.createIntent(getActivity(),
                                "report_birth_success"), 1);
            }

            // Runs whether or not data reported success.
            getActivity().onBackPressed();

        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed by the host or other fragments so only this screen's menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.menu_report_birth, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_save:
                // An empty list means at least one entry was incomplete, or none existed, so
                // nothing is sent; required-field errors and a toast have already been shown.
                List<CyvaLorUpdate> updates = collectBirthUpdates();
                if (!updates.isEmpty()) {
                    // One update wraps all baby entries and carries the shared labor fields set
                    // below.
                    CyvaLorUpdate update = new CyvaLorUpdate(updates);
                    update.setBirthStory(birthStoryInput.getText().toString());
                    // The tag is set only after the duration dialog's Done is tapped; otherwise
                    // the labor duration is left out.
                    if (laborDurationView.getTag() != null) {
                        // The tag holds an Integer from the dialog, unboxed here by the cast.
                        update.setLaborDuration((int) laborDurationView.getTag());
                    }
                    update.setComplications(complications);
                    update.setFutureUpdates(futureUpdatesSwitch.isChecked());

                    addRequest(getPregnancyDelegate().getPregnancyRestService().postUpdate(update, saveCallback));
                }
                // Returns true even when nothing was sent, so the item counts as handled either
                // way.
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds one update per entry view and returns either an update for every entry or an empty
     * list. Example: with two entries where the second lacks a weight, the first is added, the
     * second triggers a toast, and the count mismatch clears the list.
     */
    private List<CyvaLorUpdate> collectBirthUpdates() {
        List<CyvaLorUpdate> birthUpdates = new ArrayList<>();
        for (int i = 0; i < birthEntriesContainer.getChildCount(); i++) {
            View view = birthEntriesContainer.getChildAt(i);
            TextView babyNameInput = (TextView) view.findViewById(R.id.baby_name);
            TextView dateOfBirthInput = (TextView) view.findViewById(R.id.birth_date);
            TextView timeOfBirthInput = (TextView) view.findViewById(R.id.birth_time);
            TextView sexInput = (TextView) view.findViewById(R.id.sex);
            TextView weightInput = (TextView) view.findViewById(R.id.weight);
            // The non-short-circuit | makes every check run, so each empty field in the entry gets
            // its error marker, not just the first.
            if (isFieldEmpty(babyNameInput) | isFieldEmpty(dateOfBirthInput) | isFieldEmpty(timeOfBirthInput) |
                    isFieldEmpty(weightInput) | isFieldEmpty(sexInput)) {
                getPregnancyDelegate().showToast(R.string.report_birth_wrong_compulsory_fields);
                continue;
            }
            // A fresh Calendar is filled from the date tag, so the stored tag is not changed when
            // the time is merged in.
            Calendar date = Calendar.getInstance();
            date.setTime(((Calendar)dateOfBirthInput.getTag()).getTime());

            Calendar time = (Calendar)timeOfBirthInput.getTag();
            // Copies only hour and minute from the time pick; the seconds still come from the date
            // pick's creation time.
            date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));


            // Sex is required and has passed the empty check; its label maps back to a 1-based
            // index, or -1 if the text matches no option.
            int sex = findOptionIndex(sexInput, getResources().getStringArray(R.array.baby_genders));
            // The weight tag is a Float set by the weight picker; the empty check on its text
            // stands in for checking the tag.
            float weightLb = (float) weightInput.getTag();


            CyvaLorUpdate update = new CyvaLorUpdate(babyNameInput.getText().toString(), date,
                    sex, weightLb);

            TextView heightInput = (TextView) view.findViewById(R.id.height);
            TextView birthTypeInput = (TextView) view.findViewById(R.id.birth_type);
            TextView epiduralInput = (TextView) view.findViewById(R.id.epidural);
            TextView locationInput = (TextView) view.findViewById(R.id.location);

            if(heightInput.getTag() != null) {

                // The tag holds a Float from the height picker; a zero height is treated as not
                // given.
                float heightCm = (float) heightInput.getTag();
                if(heightCm != 0) {
                    update.setLength(heightCm);
                }
            }

            int birthType = findOptionIndex(birthTypeInput,
                    getResources().getStringArray(R.array.birth_types));
            if(birthType != -1){
                update.setBirthType(birthType);
            }

            int epidural = findOptionIndex(epiduralInput,
                    getResources().getStringArray(R.array.epidural_values));
            if(epidural != -1){
                update.setEpidural(epidural);
            }

            int location = findOptionIndex(locationInput,
                    getResources().getStringArray(R.array.locations));
            if(location != -1) {
                update.setLocation(location);
            }


            birthUpdates.add(update);
        }

        // An all-or-nothing rule: if any entry was skipped, no partial list is returned.
        if(birthEntriesContainer.getChildCount() != birthUpdates.size()){
            birthUpdates.clear();
        }

        return birthUpdates;
    }

    /**
     * Sets or clears the field's error so a field fixed since the last save loses its marker;
     * returns true when the text is empty.
     */
    private boolean isFieldEmpty(TextView field) {
        boolean isEmpty = TextUtils.isEmpty(field.getText().toString());
        field.setError(isEmpty ? getString(R.string.error_field) : null);
        return isEmpty;
    }

    /**
     * Returns the 1-based position of the field's text in options, or -1 if the text is empty or
     * matches nothing. Example: options "X", "Y" and text "Y" give 2, the same numbering the
     * spinner dialogs report.
     */
    private int findOptionIndex(TextView field, String[] options) {
        if(TextUtils.isEmpty(field.getText())){
            return -1;
        }
        String value = field.getText().toString();
        int toReturn = -1;
        for(int i = 0; i< options.length; i++){
            if(options[i].equals(value)){
                // Adds 1 so the result matches the 1-based values the spinner dialogs report, and
                // stops at the first match.
                toReturn = i+1;
                break;
            }
        }
        return toReturn;
    }
}
