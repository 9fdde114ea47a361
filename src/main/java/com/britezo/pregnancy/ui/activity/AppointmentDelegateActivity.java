/*
 * Shows one appointment in an AppointmentFragment. It is opened through an intent whose extras
 * carry the appointment and an edit flag, and onCreate reads those extras to build the fragment.
 * When the activity is the root of its task, up and back navigation rebuild a task stack from the
 * intent that MainActivity's companion creates for "CalendarFragment", instead of leaving the app.
 */
package com.britezo.pregnancy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.Appointment;
import com.britezo.pregnancy.ui.fragment.AppointmentFragment;
import com.dordevan.pregnancy.ui.activity.MainActivity;

public class AppointmentDelegateActivity extends BaseActivity {

    /**
     * The extra keys "data" and "edit_mode" must match the keys onCreate reads, or the fragment
     * gets a null appointment and a false flag.
     */
    public static Intent newIntent(Context context, Appointment appointment, boolean editable) {
        Intent answersIntent = new Intent(context, AppointmentDelegateActivity.class);
        answersIntent.putExtra("data", appointment);
        answersIntent.putExtra("edit_mode", editable);

        return answersIntent;
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new BaseActivityDelegateImpl(this);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
       return MainActivity.Companion.createIntent(this, "CalendarFragment", null);
    }

    @Override
    public void onBackPressed() {
        // If this is the root of its task and there are no back-stack entries, a plain back press
        // would leave the app, so a fresh stack is started from the parent intent.
        if (isTaskRoot() && getFragmentManager().getBackStackEntryCount() == 0) {
            Intent upIntent = getSupportParentActivityIntent();
            if (upIntent != null) {
                TaskStackBuilder.create(this)
                        .addNextIntent(upIntent)
                        .startActivities();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // getExtras() is dereferenced directly, so this activity must be started with extras, as
        // newIntent provides.
        Appointment appointment = (Appointment) getIntent().getExtras().get("data");
        boolean editable = getIntent().getExtras().getBoolean("edit_mode");
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            AppointmentFragment fragment = AppointmentFragment.newInstance(appointment, editable);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, "AppointmentFragment")
                    .commit();
        }
    }
}
