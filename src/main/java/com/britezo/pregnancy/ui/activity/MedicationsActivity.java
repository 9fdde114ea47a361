/*
 * Lets the user review the medications already tracked for one day, delete some of them, and pick
 * new ones to submit for that day. onCreate reads edit mode, optional preloaded data and the day
 * from the intent. It then wires the summary fragment for deletion, the date label for choosing
 * another day, and the add button, which opens MedicationsListActivity for a result. onResume
 * loads the tracked data, and trackDataCallback passes it to showMedications, which fills the
 * summary and records the tracked ids. Picks returned in onActivityResult build up in
 * SelectedMedicationsAdapter, and submit sends only picks not yet tracked. One Calendar, date, is
 * changed in place and sent with every request.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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
import com.britezo.pregnancy.model.Medication;
import com.britezo.pregnancy.model.MedicationUpdate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;
import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.pregnancy.ui.fragment.SummaryListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MedicationsActivity extends BaseActivity
{
	/**
	 * Shows the medications picked in this session, not the tracked ones. Its height switches
	 * between a fixed size and wrap-content as rows are added and removed.
	 */
	private ListView				medicationsList;
	private SummaryListFragment		summaryFragment;
	/**
	 * The date picker and onActivityResult change this in place, so later fetches, submits,
	 * deletes and the up-navigation intent all use the current value.
	 */
	private Calendar				date;
	private TextView				dateLabel;
	private DatePickerFragment		datePickerFragment;
	/**
	 * Only used to choose the title.
	 */
	private boolean					editMode;
	/**
	 * True until the first onResume has shown the intent's "data" extra, after which every resume
	 * fetches from the server.
	 */
	private boolean					hasData;
	/**
	 * Ids of the medications tracked for the current day. It stays null until the first
	 * showMedications call and is used on submit to skip picks that are already tracked.
	 */
	private List<Integer>	selectedIds;

	@Override
	public BaseActivityDelegate createDelegate()
	{
		return createPregnancyDelegate();
	}

	@Override
	public BaseActivityDelegate getActivityDelegate()
	{
		return getPregnancyDelegate();
	}

	public PregnancyActivityDelegate createPregnancyDelegate()
	{
		return new PregnancyActivityDelegate(this);
	}

	/**
	 * The cast assumes the base delegate is the PregnancyActivityDelegate made by
	 * createPregnancyDelegate.
	 */
	public PregnancyActivityDelegate getPregnancyDelegate()
	{
		return (PregnancyActivityDelegate) super.getActivityDelegate();
	}

	/**
	 * Each call builds a fresh selectedIds from the given data, so the submit filter matches the
	 * last day fetched. The summary is cleared before refilling, so rows from a previous day never
	 * remain. For example, data with ids 4 and 9 gives selectedIds [4, 9] and two summary rows.
	 */
	private void showMedications(List<TrackData> data)
	{
		List<Medication> meds = Medication.wrap(data);
		selectedIds = new ArrayList<>(meds.size());
		for (Medication medication : meds)
		{
			selectedIds.add(medication.getId());
		}
		//Show results from current date
		if (summaryFragment != null)
		{
			summaryFragment.getSummaryAdapter().clear();
			summaryFragment.getSummaryAdapter().addAll(meds);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130903251);

		editMode = getIntent().getBooleanExtra("edit_mode", false);
		hasData = getIntent().hasExtra("data");

		// Without a "current_date" extra the screen opens on the current moment.
		date = getIntent().hasExtra("current_date") ? (Calendar) getIntent()
				.getSerializableExtra("current_date") : Calendar.getInstance();
		setTitle(editMode ? getString(2131231110) : getString(2131231548));
		medicationsList = (ListView) findViewById(R.id.medications_list);
		medicationsList.setAdapter(new SelectedMedicationsAdapter(this));
		findViewById(R.id.medications_summary).setVisibility(View.VISIBLE);
		summaryFragment = SummaryListFragment
				.newInstance(2131623956, 2131623954);
		summaryFragment.setTitleText(getString(2131231524).toUpperCase());
		summaryFragment.setListAdapter(new SummaryListFragment.SummaryListAdapter(this));
		summaryFragment.setActionIcon(2130837946, 2131623955);
		// Deletes the selected tracked items for the current day. On success, reloadCallback
		// fetches the day again so the summary and selectedIds match the server.
		summaryFragment.setMultiSelectListener(new SummaryListFragment.OnMultipleItemSelectedListener<Medication>()
		{
			@Override
			public void onItemsSelected(List<Medication> items)
			{
				MedicationUpdate update = new MedicationUpdate(items, date);
				OviaCall<PropertiesStatus> call = getPregnancyDelegate().getPregnancyRestService()
						.deleteMedications(update, reloadCallback);
				addPendingCall(call);
			}
		});
		getFragmentManager().beginTransaction().replace(R.id.medications_summary, summaryFragment).commit();
		dateLabel = (TextView) findViewById(R.id.date);
		updateDateLabel(date);
		dateLabel.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The picker is built once and reused on later taps.
						if (datePickerFragment == null)
						{
							datePickerFragment = DatePickerFragment
									.newInstance(null, date, new DatePickerDialog.OnDateSetListener()
									{
										@Override
										public void onDateSet(DatePicker view, int year, int monthOfYear,
										                      int dayOfMonth)
										{
											// A future day is ignored without a message, and
											// picking the day already shown sends no request.
											if ( !DateUtils.isFutureDate(year, monthOfYear, dayOfMonth) )
											{
												if ( !DateUtils.isSameDate(date, year, monthOfYear, dayOfMonth) )
												{
													// Only year, month and day change, so the
													// time-of-day fields of date stay as they were.
													date.set(year, monthOfYear, dayOfMonth);
													updateDateLabel(date);
													OviaCall<List<TrackResponseData>> call = getPregnancyDelegate()
															.getPregnancyRestService()
															.getTrackData(510, date,
															   trackDataCallback);
													addPendingCall(call);
												}
											}
										}
									});
						}
						// Guards against showing the dialog a second time when the label is tapped
						// while it is already open.
						if ( !datePickerFragment.isAdded() )
						{
							datePickerFragment.show(getFragmentManager(), "date_picker_fragment");
						}
					}
				});

		Button addNew = (Button) findViewById(R.id.add_medication);
		addNew.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Request code 0 is the only code onActivityResult handles.
						Intent intent = new Intent(MedicationsActivity.this, MedicationsListActivity.class);
						intent.putExtra("date", date);
						startActivityForResult(intent, 0);
					}
				});
	}

	private void updateDateLabel(Calendar date)
	{
		// Today shows a fixed label, and any other day shows a full month, day and year.
		if ( DateUtils.isToday(date) )
		{
			dateLabel.setText(getString(2131231544).toUpperCase());
		}
		else
		{
			dateLabel.setText(DateUtils.formatCalendar(date, "MMMM dd, yyyy"));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When a "data" extra came in the intent, it is shown on the first resume instead of
		// fetching from the server.
		if ( !hasData )
		{
			// This also runs on return from MedicationsListActivity, so the tracked list and
			// selectedIds are reloaded after each pick.
			addPendingCall(getPregnancyDelegate().getPregnancyRestService()
					               .getTrackData(510, date, trackDataCallback));
		}
		else
		{
			showMedications((ArrayList<TrackData>) getIntent().getSerializableExtra("data"));
			hasData = false;
		}
	}

	@Override
	public String getScreenName()
	{
		return "Medications";
	}

	/**
	 * Callback for loading the tracked medications into the summary list
	 */
	private OviaCallback<List<TrackData>>	trackDataCallback	= new CallbackProgressAdapter<List<TrackData>>()
																{

																	@Override
																	public void onResponseSucceeded(List<TrackData> response)
																	{
																		super
																				.onResponseSucceeded(response);
																		showMedications(response);
																	}
																};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( resultCode == RESULT_OK && requestCode == 0 )
		{
			// Reads the pick that MedicationsListActivity.onItemClick puts under "medication".
			Medication med = (Medication) data.getSerializableExtra("medication");
			SelectedMedicationsAdapter adapter = (SelectedMedicationsAdapter) medicationsList.getAdapter();
			boolean found = false;
			// Searches by id, so picking a medication already in the list adds nothing.
			for (int i = 0; i < adapter.getCount(); i++)
			{
				if ( med.getId() == adapter.getItem(i).getId() )
				{
					found = true;
					break;
				}
			}
			if ( !found )
			{
				// Copies the current hour, minute and second onto the chosen day. For example, a
				// pick at 15:30:10 for the 3rd gives a selected time of the 3rd at 15:30:10. This
				// also changes date itself.
				Calendar now = Calendar.getInstance();
				date.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				date.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
				date.set(Calendar.SECOND, now.get(Calendar.SECOND));
				med.setSelectedTime(date.getTime());
				adapter.add(med);
			}
			// The fourth row fixes the list height so it scrolls. The remove handler in getView
			// restores wrap-content once three or fewer rows remain.
			if ( adapter.getCount() > 3 )
			{
				//enable scrolling
				medicationsList.getLayoutParams().height = getResources()
						.getDimensionPixelSize(2131362048);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.track_data_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.submit:
			{
				SelectedMedicationsAdapter adapter = (SelectedMedicationsAdapter) medicationsList.getAdapter();
				// Submitting with no picks shows a dialog and sends no request.
				if ( adapter.isEmpty() )
				{
					getPregnancyDelegate().showDialog(2131231435);
				}
				else
				{
					List<Medication> result = new ArrayList<>(adapter.getCount());
					for (int i = 0; i < adapter.getCount(); i++)
					{
						Medication medication = adapter.getItem(i);
						// Only medications not already tracked for the date are sent. While
						// selectedIds is still null, every pick is added.
						if ((selectedIds == null) || !selectedIds.contains(medication.getId()))
						{
							result.add(medication);
						}
					}
					// If every pick is already tracked, the update is still sent with an empty
					// list.
					MedicationUpdate update = new MedicationUpdate(result, date);
					addPendingCall(getPregnancyDelegate().getPregnancyRestService().updateMedications(update, submitCallback));
				}
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The layout id passed to the superclass is 0 because getView inflates its own row layout.
	 */
	private class SelectedMedicationsAdapter extends ArrayAdapter<Medication>
	{

		public SelectedMedicationsAdapter(Context context)
		{
			super(context, 0);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if ( convertView == null )
			{
				convertView = getLayoutInflater().inflate(2130903354, parent, false);
			}
			// The listener is set again on every getView, so a recycled row always removes the
			// medication it currently shows.
			final Medication medication = getItem(position);
			TextView medName = (TextView) convertView.findViewById(R.id.text);
			medName.setTextColor(getResources().getColor(2131623954));
			medName.setText(medication.getTextRepresentation());
			ImageView removeImage = (ImageView) convertView.findViewById(R.id.remove_action);
			removeImage.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SelectedMedicationsAdapter.this.remove(medication);
							if ( SelectedMedicationsAdapter.this.getCount() <= 3 )
							{
								medicationsList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}
						}
					});
			return convertView;
		}
	}

	/**
	 * On success it marks the day as changed, returns RESULT_OK and closes the screen. On failure
	 * it shows a dialog and keeps the picks.
	 */
	private OviaCallback<PropertiesStatus> submitCallback = new CallbackProgressAdapter<PropertiesStatus>()
	{
		@Override
		public void onResponseSucceeded(PropertiesStatus response)
		{
			super.onResponseSucceeded(response);
			if ( response.isSuccess() )
			{
				getPregnancyDelegate().getPregnancyConfiguration().markChanged(date);
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				getPregnancyDelegate().showDialog(2131231435);
			}
		}
	};

	/**
	 * Handles the delete response. On success it marks the day as changed and refetches that day's
	 * tracked data through trackDataCallback.
	 */
	private OviaCallback<PropertiesStatus> reloadCallback = new CallbackProgressAdapter<PropertiesStatus>()
	{

		@Override
		public void onResponseSucceeded(PropertiesStatus response)
		{
			super.onResponseSucceeded(response);
			if ( response.isSuccess() )
			{
				getPregnancyDelegate().getPregnancyConfiguration().markChanged(date);
				OviaCall<List<TrackResponseData>> call = getPregnancyDelegate()
						.getPregnancyRestService()
						.getTrackData(510, date, trackDataCallback);
				addPendingCall(call);
			}
			else
			{
				getPregnancyDelegate().showDialog(2131231435);
			}
		}
	};

	@Override
	public Intent getSupportParentActivityIntent()
	{
		// Up navigation opens the main screen on the daily summary for the day currently selected
		// here, not for the day the screen opened with.
		return MainActivity.Companion
				.createIntent(this, "Daily Summary", DailySummaryFragment.newArguments(date));
	}

}
