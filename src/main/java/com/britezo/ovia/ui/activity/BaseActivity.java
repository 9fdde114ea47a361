/*
 * Base activity that forwards each lifecycle step to a per-activity delegate and to analytics, and
 * adds shared toolbar, snackbar and up-navigation handling. The subclass supplies the delegate
 * through createDelegate, which runs on first use. While the activity is resumed, a local
 * broadcast receiver turns notification broadcasts into snackbars. Calls registered with
 * addPendingCall are cancelled at onStop, and stateSaved records whether onSaveInstanceState has
 * run since the activity last started, resumed or got a new intent.
 */
package com.britezo.ovia.ui.activity;

import androidx.fragment.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.britezo.pregnancy.R;
import com.britezo.ovia.analytics.OviaAnalytics;
import com.britezo.ovia.application.BaseActivityDelegate;
import app.main.BaseApplication;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.LinkRouter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Base class for all activities in the application.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created on first use by getActivityDelegate and kept for the activity's life.
     */
    private BaseActivityDelegate delegate;

    private OviaAnalytics analytics;
    private boolean stateSaved;

    protected TextView titleView;

    /**
     * Filled by addPendingCall and drained in onStop.
     */
    private Queue<OviaCall> pendingCalls = new LinkedList<>();

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the activity is in
     * the background show no snackbar here.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showNotificationSnackbar(intent);
        }
    };

    protected void showNotificationSnackbar(Intent intent) {
        // Message and deeplink come from the "extraMessage" and "extraDeeplink" extras; without a
        // deeplink the snackbar has no action.
        final String deeplink = intent.getStringExtra("extraDeeplink");
        Snackbar snackbar = OviaSnackbar.makeSnackbar(
                this, intent.getStringExtra("extraMessage"), Snackbar.LENGTH_LONG);

        if (!TextUtils.isEmpty(deeplink)) {
            snackbar.setAction(R.string.snackbar_action_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Dismiss the posted notification before opening the deeplink
                    notificationManager.cancel(0);
                    LinkRouter.openUrl(getApplicationContext(), deeplink);
                }
            });
            snackbar.setActionTextColor(UiUtils.getPrimaryColor(this));
        }
        snackbar.show();
    }

    /**
     * Get an instance of the Activity's delegate.
     * If the delegate hasn't been created, it is created and stored.
     *
     * @return the activity's delegate.
     */
    public BaseActivityDelegate getActivityDelegate() {
        // Has no locking; the lifecycle callbacks that call it run on the main thread.
        if (delegate == null) {
            delegate = createDelegate();
        }

        return delegate;
    }

    /**
     * Creates the delegate for this activity.
     *
     * @return new activity delegate
     */
    protected abstract BaseActivityDelegate createDelegate();

    public void addPendingCall(OviaCall call) {
        // Null calls are ignored.
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // analytics must be set here; onStart, onResume, onPause and onDestroy all use it without a
        // null check.
        analytics = getActivityDelegate().getAnalytics();
        getActivityDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared whenever the activity starts, resumes or gets a new intent, so isStateSaved only
        // reports a save made since then.
        stateSaved = false;
        // Subclasses name the screen by overriding getScreenName; the default logs null.
        analytics.logScreen(getScreenName());
        getActivityDelegate().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
        getActivityDelegate().onResume();
        analytics.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("com.britezo.ovia.notification_recieved"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        getActivityDelegate().onPause();
        analytics.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getActivityDelegate().onStop();
        // Cancels each queued call in the order it was added and leaves the queue empty.
        while (!pendingCalls.isEmpty()) {
            pendingCalls.remove().cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActivityDelegate().onDestroy();
        analytics.stop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isStateSaved returns true from here until the next onStart, onResume or onNewIntent.
        stateSaved = true;
        getActivityDelegate().onSaveState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        stateSaved = false;
    }

    public String getScreenName() {
        return null;
    }

    /**
     * Called from setContentView(int), so only layouts set by resource id get this toolbar setup.
     * setTitle(null) runs before titleView is looked up, so on the first call it clears only the
     * activity title.
     */
    protected void initToolbar() {
        setTitle(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title view must be the app's own TextView class, or this cast throws
            // ClassCastException.
            titleView = (TextView) findViewById(R.id.tb_title);
            if (titleView != null) {
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleClicked();
                    }
                });
            }

            // Subclasses configure the bar by overriding setupActionBar, which does nothing by
            // default.
            setupActionBar(getSupportActionBar());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    protected void setupActionBar(ActionBar supportActionBar) {

    }

    /**
     * Both setTitleText overloads do nothing until initToolbar has found a title view.
     */
    public void setTitleText(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Hook for subclasses to attach a fragment; does nothing by default.
     *
     * @param fragment fragment
     * @param id       identifier of the fragment
     */
    public void attachFragment(Fragment fragment, String id) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // For request code 6, granting the first permission makes the delegate run onRestart;
            // a denial or an empty result does nothing.
            case 6:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivityDelegate().onRestart();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void onTitleClicked() {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    protected boolean isStateSaved() {
        return stateSaved;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The override below makes this the login intent, so Up always heads there: in a
                // new task stack when NavUtils asks for one or this activity is the task root,
                // otherwise Up acts as Back.
                Intent upIntent = getSupportParentActivityIntent();
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    onBackPressed();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Every activity's up-navigation parent is the intent built by createLoginIntent.
        return BaseApplication.getInstance().createLoginIntent((Context) this);
    }

}
