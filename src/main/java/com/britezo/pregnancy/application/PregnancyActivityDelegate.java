/*
 * Adds pregnancy-specific behaviour to the base activity delegate: crash reporting, a shared
 * progress dialog tied to network requests, and guarded toasts and dialogs. Between onStart and
 * onStop it listens on the default EventBus. Each StartRequestEvent shows the progress fragment
 * and raises a pending-request counter, and each success or fail event dismisses it and lowers the
 * counter. The counter survives recreation through the saved state, so the progress fragment comes
 * back in onStart while requests are still open. The rest service and configuration overrides
 * route the base class to the pregnancy application's service and a lazily made Configuration.
 */
package com.britezo.pregnancy.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatCallback;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.britezo.ovia.R;
import com.britezo.ovia.analytics.OviaAnalytics;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import com.britezo.ovia.application.OviaConfiguration;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.fragment.ProgressFragment;
import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import network.RestService;

public class PregnancyActivityDelegate extends BaseActivityDelegateImpl {

    private AlertDialog.Builder dialogBuilder;
    /**
     * Set in onStart and cleared in onStop; toasts and unforced dialogs are dropped while it is
     * false.
     */
    private volatile boolean resumed;
    /**
     * Counts requests started but not yet ended, as seen through the bus events; saved under
     * "requestCounter".
     */
    private int pendingRequests;
    private ProgressFragment progressFragment;
    private FragmentManager fragmentManager;
    /**
     * Keeps a second dialog from opening over one already shown; the dismiss listener clears it.
     */
    private boolean dialogShowing;
    private Configuration configuration;

    public PregnancyActivityDelegate(Context ctx) {
        super(ctx);
        dialogBuilder = new AlertDialog.Builder(context);
        progressFragment = ProgressFragment.newInstance();
        // The context must be an Activity, or this cast throws ClassCastException.
        fragmentManager = ((Activity) context).getFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up on each onCreate, with its core explicitly enabled.
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(false).build();
        Crashlytics crashlytics = new Crashlytics.Builder().core(crashlyticsCore).build();
        Fabric.with(context, crashlytics);

        if (savedInstanceState != null) {
            pendingRequests = savedInstanceState.getInt("requestCounter");
        } else {
            pendingRequests = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        resumed = true;
        // Requests still open from before a stop or recreation bring the progress fragment back.
        if (pendingRequests > 0) {
            progressFragment.show(fragmentManager, "progress_fragment");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        resumed = false;
        progressFragment.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestCounter", pendingRequests);
    }

    public RestService getPregnancyRestService() {
        return PregnancyApplication.Companion.getApplication().getRestService();
    }

    public Configuration getPregnancyConfiguration() {
        // Like the base delegate's configuration: made once from this activity's context.
        if (configuration == null) {
            configuration = new Configuration(context);
        }
        return configuration;
    }

    @Override
    public OviaAnalytics getAnalytics() {
        return super.getAnalytics();
    }

    public void onEvent(Events.StartRequestEvent startRequestEvent) {
        // A message id of 0 or less keeps whatever message the fragment already had.
        if (startRequestEvent.getMessageId() > 0) {
            progressFragment.setMessage(startRequestEvent.getMessageId());
        }
        progressFragment.show(fragmentManager, "progress_fragment");
        pendingRequests++;

    }

    public void onEvent(Events.SuccessRequestEvent successRequestEvent) {
        progressFragment.dismiss();
        // Runs the dismissal at once instead of leaving it queued.
        fragmentManager.executePendingTransactions();
        pendingRequests--;
    }

    public void onEvent(Events.FailRequestEvent failRequestEvent) {
        progressFragment.dismiss();
        fragmentManager.executePendingTransactions();
        pendingRequests--;
        String errorMessage = failRequestEvent.getErrorMessage();
        // The rest error's display message replaces the event's text when that text is empty or
        // the device is offline.
        if (TextUtils.isEmpty(errorMessage)
                || !NetworkUtils.isOnline(context)) {
            errorMessage = failRequestEvent.getRestError().getDisplayMessage(context);
        }
        // The snackbar is shown only for AppCompat-style contexts; for any other context the error
        // is not displayed.
        if (context instanceof AppCompatCallback) {
            OviaSnackbar.makeSnackbar((Activity) context,
                    errorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showToast(int msgResId) {
        showToast(context.getString(msgResId));
    }

    public void showToast(final String message) {
        if (resumed) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog(int msgResId) {
        showDialog(context.getString(msgResId));
    }

    public void showDialog(String message) {
        showDialog(message, false);
    }

    /**
     * The builder is reused, so each call overwrites its title, message and button. force bypasses
     * the stopped check but never the one-dialog-at-a-time check.
     */
    public void showDialog(String message, boolean force) {
        dialogBuilder.setTitle(R.string.warning)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        if (force || resumed) {
            if (!dialogShowing) {
                alertDialog.show();
                dialogShowing = true;
            }
        }
    }

    @Override
    public OviaRestService getRestService() {
        return getPregnancyRestService();
    }

    @Override
    public OviaConfiguration getConfiguration() {
        return getPregnancyConfiguration();
    }
}
