/*
 * Lets the user read, enter and save one day's systolic and diastolic blood pressure through two
 * scrollable vertical rulers, each paired with a text field. On start it binds to NetworkService.
 * Once connected, it either fetches the day's track data or uses data passed in the intent, and
 * setupContentView fills the fields and scrolls the rulers to match. Scrolling a ruler rewrites
 * its field, and pressing done on a field scrolls the ruler back to the typed value, so ruler and
 * text stay in step. The done menu item validates both values and sends an update that finishes
 * the activity with RESULT_OK on success. Outside edit mode, a summary list shows the saved
 * reading and can delete it, which refetches the day.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.ovia.ui.fragment.ProgressFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.BloodPressure;
import com.britezo.pregnancy.model.BloodPressureUpdate;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.services.network.PropertyUpdateStatus;
import com.britezo.pregnancy.services.utils.DateUtils;
import com.britezo.pregnancy.services.utils.Font;
import com.britezo.pregnancy.ui.fragment.SummaryListFragment;
import com.britezo.pregnancy.ui.view.PerpendicularLinesDrawable;
import com.britezo.pregnancy.ui.view.ResponsiveScrollView;
import com.britezo.pregnancy.ui.view.TextView;
import com.britezo.pregnancy.ui.view.VerticalRulerScaleView;
import com.dordevan.doctorappointment.data.model.TrackData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reads its mode, date and any preloaded readings from the intent extras "edit_mode",
 * "current_date" and "data"; the date defaults to the current time.
 */
public class BloodPressureActivity extends BaseActivity
{
    public static final String TAG = "Blood pressure";

    private EditText mSystolic;
    
    private EditText mDiastolic;

    private VerticalRulerScaleView mSystolicRulerContents;
    
    private VerticalRulerScaleView mDiastolicRulerContents;
    
    private ResponsiveScrollView mSystolicRuler;
    
    private ResponsiveScrollView mDiastolicRuler;
    
    /**
     * Scale geometry copied from the two VerticalRulerScaleView contents in onCreate; every
     * value-to-scroll and scroll-to-value conversion in this class uses these four numbers per
     * ruler.
     */
    private int mSystolicStartNumber;
    
    private int mDiastolicStartNumber;
    
    private int mSystolicItemsCount;

    private int mDiastolicItemsCount;
    
    private float mDiastolicBarDistance;
    
    private float mSystolicBarDistance;
    
    private int mSystolicValueOfDivision;

    private int mDiastolicValueOfDivision;

    private ProgressFragment mProgressFragment;

    private NetworkService mNetworkService;

    /**
     * Day whose readings are shown and saved; the date picker changes this same Calendar in place
     * rather than replacing it.
     */
    private Calendar mCurrentDate;

    /**
     * True between onServiceConnected and onServiceDisconnected; onStop unsubscribes the listeners
     * only while it is set.
     */
    private boolean mNetworkConnected;

    /**
     * Set when the launching intent carried a "data" extra, so a connection shows that data
     * instead of fetching; cleared once the user picks another date, so a later reconnection
     * fetches.
     */
    private boolean mHasData;

    /**
     * In edit mode the summary list is never created, so mSummaryFragment stays null and
     * setupContentView skips it.
     */
    private boolean mEditMode;
    
    private TextView mDate;
    
    private DatePickerFragment mDatePicker;
    
    private SummaryListFragment mSummaryFragment;
    
    /**
     * Binding happens in onStart and unbinding in onStop, so this callback can run again after
     * each restart and reload the screen each time.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mNetworkService = ((NetworkService.NetworkBinder)service).getNetworkService();
            mNetworkConnected = true;
            // Without preloaded data, the progress dialog covers the fetch until
            // mBloodPressureListener dismisses it.
            if (!mHasData)
            {
                mProgressFragment.show(getFragmentManager(), "progress_fragment");
                mNetworkService.getTrackData("68", mBloodPressureListener, mCurrentDate);
            } else
            {
                // Reuses the readings passed by the caller instead of asking the service.
                List<TrackData> data = (ArrayList<TrackData>)getIntent().getSerializableExtra("data");
                setupContentView(data);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mNetworkConnected = false;
        }
    };
                   
    /**
     * Receives the day's track data for the first fetch, for a date picked by the user and for the
     * refetch after a delete; in every case it dismisses the progress dialog shown before the
     * request.
     */
    private NetworkService.NetworkListener<List<TrackData>> mBloodPressureListener =
                    new NetworkService.NetworkListener<List<TrackData>>()
                    {
                        @Override
                        public void onResponse(List<TrackData> response)
                        {
                            mProgressFragment.dismiss();
                            setupContentView(response);
                        }

                        @Override
                        public void onError(String error)
                        {
                            mProgressFragment.dismiss();

                            // The service's error text is shown, followed by a try-again hint.
                            alertDialog(error + "\n" + getString(R.string.try_again));
                        }
                    };
                    
    /**
     * Receives the reply to the update sent from the done menu item.
     */
    private NetworkService.NetworkListener<PropertyUpdateStatus> mUpdateBloodPressureListener =
                    new NetworkService.NetworkListener<PropertyUpdateStatus>()
                    {
                        @Override
                        public void onResponse(PropertyUpdateStatus response)
                        {
                            final String status = "ok";
                            mProgressFragment.dismiss();

                            // Success means a status equal to "ok", ignoring case; any other
                            // status is reported as a failed update and the screen stays open.
                            if (response.getStatus().equalsIgnoreCase(status))
                            {
                                // Flags the timeline for refresh and returns RESULT_OK to the
                                // caller before closing.
                                mConfiguration.setTimelineUpdateNeeded(true);
                                setResult(RESULT_OK);
                                finish();
                            } else
                            {
                                alertDialog(R.string.property_updating_failed);
                            }
                        }

                        @Override
                        public void onError(String error)
                        {
                            mProgressFragment.dismiss();
                            alertDialog(R.string.property_updating_failed);
                        }
                    };
                    
                    
    /**
     * Receives the reply to a delete started from the summary list.
     */
    private NetworkService.NetworkListener<PropertyUpdateStatus> mDeleteBloodPressureListener =
                    new NetworkService.NetworkListener<PropertyUpdateStatus>()
                    {
                        @Override
                        public void onResponse(PropertyUpdateStatus response)
                        {
                            final String status = "ok";

                            // On success the progress dialog stays visible; the refetch reuses
                            // mBloodPressureListener, whose callbacks dismiss it.
                            if (response.getStatus().equalsIgnoreCase(status))
                            {
                                mConfiguration.setTimelineUpdateNeeded(true);
                                mNetworkService.getTrackData("68",
                                                mBloodPressureListener, mCurrentDate);
                            } else
                            {
                                mProgressFragment.dismiss();
                                alertDialog(R.string.property_updating_failed);
                            }
                        }

                        @Override
                        public void onError(String error)
                        {
                            mProgressFragment.dismiss();
                            alertDialog(R.string.property_updating_failed);
                        }
                    };
    
    /**
     * Wraps the raw track data in a BloodPressure, refreshes the summary list when there is one,
     * and moves both fields and rulers to the readings, falling back to 120 and 80 when a reading
     * is 0.
     */
    private void setupContentView(List<TrackData> data)
    {
        BloodPressure bloodPressure = BloodPressure.wrap(data);
        int systolicPressure = bloodPressure.getSystolicPressure();
        int diastolicPressure = bloodPressure.getDiastolicPressure();

        if (!mEditMode)
        {
            mSummaryFragment.getSummaryAdapter().clear();
            // A day counts as recorded only when both readings are non-zero; the list was cleared
            // first, so a refetch replaces entries rather than appending them.
            if ((systolicPressure != 0) && (diastolicPressure != 0))
            {
                mSummaryFragment.getSummaryAdapter().add(bloodPressure);
            }
        }

        // The defaults only position the fields and rulers; they never reach the summary list.
        if (systolicPressure == 0)
        {
            systolicPressure = 120;
        }
        
        if (diastolicPressure == 0)
        {
            diastolicPressure = 80;
        }
        
        mSystolic.setText(Integer.toString(systolicPressure));
        final int systolicScrollTo = systolicPressure;
        // Scroll offset is (start + count - value) * barDistance / division, since scroll 0 shows
        // the highest value. With start 50, count 200, barDistance 10 and division 1, the value
        // 120 gives (250 - 120) * 10 / 1 = 1300 pixels. The 500 ms delay leaves time for the first
        // layout, where the ruler's top and bottom offsets are set.
        mSystolicRuler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mSystolicRuler.smoothScrollTo(0, (int)((mSystolicStartNumber + mSystolicItemsCount - systolicScrollTo)
                                * mSystolicBarDistance / mSystolicValueOfDivision));
            }
        }, 500);

        mDiastolic.setText(Integer.toString(diastolicPressure));
        final int diastolicScrollTo = diastolicPressure;
        // Same conversion and delay as the systolic ruler, using the diastolic scale.
        mDiastolicRuler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mDiastolicRuler.smoothScrollTo(0,
                                (int)((mDiastolicStartNumber + mDiastolicItemsCount - diastolicScrollTo)
                                                * mDiastolicBarDistance / mDiastolicValueOfDivision));
            }
        }, 500);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.blood_activity);

        // Edit mode skips the summary list and logs an analytics event instead.
        mEditMode = getIntent().getBooleanExtra("edit_mode", false);
        mHasData = getIntent().hasExtra("data");
        mCurrentDate = getIntent().hasExtra("current_date")
                ? (Calendar)getIntent().getSerializableExtra("current_date") : Calendar.getInstance();
        
        setTitle(mEditMode ? getString(R.string.edit_blood_pressure) : getString(R.string.track_blood_pressure));
        
        // The pattern "###" with US symbols prints a whole number with no grouping, so the ruler
        // callbacks round the fractional value they compute.
        final DecimalFormat formatter = new DecimalFormat("###", new DecimalFormatSymbols(Locale.US));
        mProgressFragment = ProgressFragment.newInstance();
        if (!mEditMode)
        {
            findViewById(R.id.summary_container).setVisibility(View.VISIBLE);
            mSummaryFragment = SummaryListFragment.newInstance(R.color.pink_red_dark, R.color.pink_red);
            mSummaryFragment.setTitleText(getString(R.string.summary).toUpperCase());
            mSummaryFragment.setListAdapter(new SummaryListFragment.SummaryListAdapter(this));
            mSummaryFragment.setActionIcon(R.drawable.ic_trash_red, getResources().getColor(R.color.pink_red));
            mSummaryFragment.setMultiSelectListener(new SummaryListFragment.OnMultipleItemSelectedListener<BloodPressure>()
            {
                @Override
                public void onItemsSelected(List<BloodPressure> items)
                {
                    mProgressFragment.show(getFragmentManager(), "progress_fragment");
                    // Only the first selected entry is sent in the delete request; the reply goes
                    // to mDeleteBloodPressureListener, which refetches the day on success.
                    mNetworkService.changeTrackData("68", "/v2/delete",
                                    mDeleteBloodPressureListener, new BloodPressureUpdate(items.get(0), mCurrentDate));
                }
            });
            getFragmentManager().beginTransaction().replace(R.id.summary_container, mSummaryFragment).commit();
        } else
        {
            analytics.logEvent("Open data entry");
        }

        mSystolicRulerContents = (VerticalRulerScaleView)findViewById(R.id.systolic_ruler_contents);
        mSystolicStartNumber = mSystolicRulerContents.getStartNumber();
        mSystolicItemsCount = mSystolicRulerContents.getItemsCount();
        mSystolicBarDistance = mSystolicRulerContents.getBarDistance();
        mSystolicValueOfDivision = mSystolicRulerContents.getValueOfDivision();
        mSystolicRuler = (ResponsiveScrollView)findViewById(R.id.systolic_ruler);
        // Pads the scale above and below by half the ruler's measured height, then removes itself
        // so this runs only after the first layout pass.
        mSystolicRuler.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                int height = mSystolicRuler.getMeasuredHeight();
                mSystolicRulerContents.setTopOffset(height / 2);
                mSystolicRulerContents.setBottomOffset(height / 2);
                mSystolicRuler.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });
        
        // Inverse of the scroll formula in setupContentView: value = start + count - scrollY /
        // barDistance * division. With the sample scale there, scrollY 1305 gives 250 - 130.5 =
        // 119.5, which the formatter prints as 120.
        mSystolicRuler
                .setOnScrollChangeListener(new ResponsiveScrollView.OnScrollChangeListener()
                {
                    @Override
                    public void onScrollChange(int scrollY, int previousScroll)
                    {
                        mSystolic.setText(formatter.format(mSystolicStartNumber
                                + mSystolicItemsCount - (scrollY / mSystolicBarDistance * mSystolicValueOfDivision)));
                    }
                });

        mSystolic = (EditText)findViewById(R.id.systolic);
        mSystolic.setTypeface(Font.DEFAULT.get());
        
        // Pressing done after typing a value scrolls the ruler to it, and the scroll listener then
        // rewrites the field from the ruler position.
        mSystolic.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(android.widget.TextView view, int actionId, KeyEvent event)
            {
                // Returning true on bad input consumes the action, so default done handling does
                // not run; valid input returns false and lets it run.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    int systolic;
                    try
                    {
                        systolic = Integer.parseInt(mSystolic.getText().toString());
                    } catch (NumberFormatException ex)
                    {
                        mSystolic.setError(getString(R.string.wrong_value));
                        return true;
                    }
                    // The accepted range is start to start + count inclusive, the span the ruler
                    // can show.
                    if ((systolic < mSystolicStartNumber)
                                    || (systolic > mSystolicStartNumber + mSystolicItemsCount))
                    {
                        mSystolic.setError(getString(R.string.wrong_value));
                        return true;
                    }
                    mSystolicRuler.smoothScrollTo(0, (int)((mSystolicStartNumber + mSystolicItemsCount - systolic)
                                    * mSystolicBarDistance / mSystolicValueOfDivision));
                }
                
                return false;
            }
        });
        
        // The diastolic ruler is wired the same way as the systolic one, with its own scale
        // numbers.
        mDiastolicRulerContents = (VerticalRulerScaleView)findViewById(R.id.diastolic_ruler_contents);
        mDiastolicStartNumber = mDiastolicRulerContents.getStartNumber();
        mDiastolicItemsCount = mDiastolicRulerContents.getItemsCount();
        mDiastolicBarDistance = mDiastolicRulerContents.getBarDistance();
        mDiastolicValueOfDivision = mDiastolicRulerContents.getValueOfDivision();
        mDiastolicRuler = (ResponsiveScrollView)findViewById(R.id.diastolic_ruler);
        mDiastolicRuler.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout()
                    {
                        int height = mDiastolicRuler.getMeasuredHeight();
                        mDiastolicRulerContents.setTopOffset(height / 2);
                        mDiastolicRulerContents.setBottomOffset(height / 2);
                        mDiastolicRuler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        mDiastolicRuler
                .setOnScrollChangeListener(new ResponsiveScrollView.OnScrollChangeListener()
                {
                    @Override
                    public void onScrollChange(int scrollY, int previousScroll)
                    {
                        mDiastolic.setText(formatter.format(mDiastolicStartNumber
                                + mDiastolicItemsCount - (scrollY / mDiastolicBarDistance * mDiastolicValueOfDivision)));
                    }
                });

        mDiastolic = (EditText)findViewById(R.id.diastolic);
        mDiastolic.setTypeface(Font.DEFAULT.get());
        
        mDiastolic.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(android.widget.TextView view, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    int diastolic;
                    try
                    {
                        diastolic = Integer.parseInt(mDiastolic.getText().toString());
                    } catch (NumberFormatException ex)
                    {
                        mDiastolic.setError(getString(R.string.wrong_value));
                        return true;
                    }
                    if ((diastolic < mDiastolicStartNumber)
                                    || (diastolic > mDiastolicStartNumber + mDiastolicItemsCount))
                    {
                        mDiastolic.setError(getString(R.string.wrong_value));
                        return true;
                    }
                    mDiastolicRuler.smoothScrollTo(0, (int)((mDiastolicStartNumber + mDiastolicItemsCount - diastolic)
                                    * mDiastolicBarDistance / mDiastolicValueOfDivision));
                }

                return false;
            }
        });
        
        // Draws the background lines with the thinner of the two rulers' bar widths.
        RelativeLayout rulersContainer = (RelativeLayout)findViewById(R.id.rulers_container);
        int color = getResources().getColor(R.color.pink_red);
        float width = Math.min(mSystolicRulerContents.getBarWidth(), mDiastolicRulerContents.getBarWidth());
        rulersContainer.setBackgroundDrawable(new PerpendicularLinesDrawable(color, width));

        mDate = (TextView)findViewById(R.id.date);
        setupDateView(mCurrentDate);
        mDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker is built once and reused; it opens on mCurrentDate and writes into
                // that same Calendar.
                if (mDatePicker == null)
                {
                    mDatePicker = DatePickerFragment.newInstance(null, mCurrentDate, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            // Future days and the day already shown are ignored. Any other day is
                            // loaded from the service, and mHasData is cleared so later
                            // reconnections fetch instead of reusing the intent's data.
                            if (!DateUtils.afterToday(year, monthOfYear, dayOfMonth)
                                    && !DateUtils.isEqual(mCurrentDate, year, monthOfYear, dayOfMonth))
                            {
                                mCurrentDate.set(year, monthOfYear, dayOfMonth);
                                mHasData = false;
                                setupDateView(mCurrentDate);
                                mProgressFragment.show(getFragmentManager(), "progress_fragment");
                                mNetworkService.getTrackData("68",
                                                mBloodPressureListener, mCurrentDate);
                            }
                        }
                    });
                }
                
                // Skips a second show while the picker is already attached, such as after a quick
                // double tap.
                if(!mDatePicker.isAdded())
                {
                    mDatePicker.show(getFragmentManager(), "date_picker_fragment");
                }
            }
        });
    }
    
    /**
     * Shows the uppercased "today" label for the current day and a full month-name date otherwise.
     */
    private void setupDateView(Calendar date)
    {
        if (DateUtils.isToday(date))
        {
            mDate.setText(getString(R.string.today).toUpperCase());
        } else
        {
            mDate.setText(DateUtils.getFormattedDate(date, "MMMM dd, yyyy"));
        }
    }
    
    /**
     * Tints the done icon of the shared track-data menu for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.track_data_menu, menu);
        MenuItem doneItem = menu.findItem(R.id.action_done);
        doneItem.setIcon(R.drawable.ic_done_red);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Done validates both fields before anything is sent. Each failed check marks its field and
     * breaks out of the switch, so the method still returns true and the screen stays open.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                int systolic;
                int diastolic;
                // Both values are parsed before either is range-checked, so an unparsable
                // diastolic value is reported before an out-of-range systolic one.
                try
                {
                    systolic = Integer.parseInt(mSystolic.getText().toString());
                } catch (NumberFormatException ex)
                {
                    mSystolic.setError(getString(R.string.wrong_value));
                    break;
                }
                try
                {
                    diastolic = Integer.parseInt(mDiastolic.getText().toString());
                } catch (NumberFormatException ex)
                {
                    mDiastolic.setError(getString(R.string.wrong_value));
                    break;
                }

                if ((systolic < mSystolicStartNumber) || (systolic > mSystolicStartNumber + mSystolicItemsCount))
                {
                    mSystolic.setError(getString(R.string.wrong_value));
                    break;
                }
                
                if ((diastolic < mDiastolicStartNumber) || (diastolic > mDiastolicStartNumber + mDiastolicItemsCount))
                {
                    mDiastolic.setError(getString(R.string.wrong_value));
                    break;
                }

                analytics.logEvent("BP entry saved");
                
                // The reply goes to mUpdateBloodPressureListener, which finishes the activity on
                // success.
                mProgressFragment.show(getFragmentManager(), "progress_fragment");
                mNetworkService.changeTrackData("68", "/v2/update",
                                mUpdateBloodPressureListener, new BloodPressureUpdate(systolic, diastolic, mCurrentDate));
                break;
            default:
                return super.onMenuItemSelected(featureId, item);
        }

        return true;
    }

    /**
     * Bound here and unbound in onStop, so the service connection lives only while the activity is
     * started.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Intent intent = new Intent(this, NetworkService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Closes the progress dialog before state is saved, so it is not restored with the
        // activity after recreation.
        if (mProgressFragment.isVisible())
        {
            mProgressFragment.dismiss();
        }
        
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        // Listeners are removed only while connected, since mNetworkService is unset before the
        // first connection.
        if (mNetworkConnected)
        {
            mNetworkService.unsubscribe(mBloodPressureListener);
            mNetworkService.unsubscribe(mUpdateBloodPressureListener);
            mNetworkService.unsubscribe(mDeleteBloodPressureListener);
        }
        unbindService(mConnection);
    }

    @Override
    public String getScreenName()
    {
        return "Blood Pressure Entry";
    }

}
