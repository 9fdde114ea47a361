/*
 * Gives fragments the hosting BaseActivity's delegate, a settings broadcast hook and cancellation
 * of queued network calls. On attach the delegate is taken from the activity, and it is dropped
 * again in onDestroy. While the view exists, a local broadcast receiver is registered, and each
 * broadcast is passed to onServiceStatusChanged for subclasses to override. Calls handed to
 * addPendingCall are queued and then cancelled together in onStop.
 */
package com.britezo.ovia.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.ui.activity.BaseActivity;

import java.util.LinkedList;
import java.util.Queue;

public class BaseFragment extends Fragment {

    private boolean enabled = true;
    /**
     * Filled by addPendingCall and emptied in onStop, so the queue only holds calls made since the
     * last stop.
     */
    private Queue<OviaCall> pendingCalls = new LinkedList<>();

    protected BaseActivityDelegate getActivityDelegate() {
        return activityDelegate;
    }

    private BaseActivityDelegate activityDelegate;

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        resolveDelegate(context);
    }

    /**
     * On API 23 and above the Context overload has already resolved the delegate, so the SDK check
     * keeps this overload to older platforms only.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            resolveDelegate(activity);
        }
    }

    /**
     * Any other host leaves the delegate null, and getActivityDelegate then returns null to
     * subclasses.
     */
    private void resolveDelegate(Context context) {
        if (context instanceof BaseActivity) {
            activityDelegate = ((BaseActivity) context).getActivityDelegate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered once per view and unregistered in onDestroyView, so the two calls stay
        // paired; a subclass overriding this method must call super or broadcasts never arrive.
        IntentFilter broadcastFilter = new IntentFilter("com.britezo.ovia.settings_updated");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, broadcastFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fixed marker entry; no real state is stored here
        outState.putString("fix_key", "fix_value");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes every queued call and cancels it, so responses that arrive after the fragment
        // stops are not delivered through these calls.
        while (!pendingCalls.isEmpty()) {
            pendingCalls.remove().cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on getActivityDelegate returns null, so callbacks must not reach the delegate
        // after destroy.
        activityDelegate = null;
    }

    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the status extra is reported as status 50.
            int status = intent.getIntExtra("com.britezo.ovia.services.status", 50);
            onServiceStatusChanged(status, intent);
        }
    };

    public boolean isRetainable() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null call is ignored, so callers can pass the result of a request straight in.
     */
    public void addPendingCall(OviaCall call) {
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the settings broadcast.
     */
    protected void onServiceStatusChanged(int status, Intent intent) {
    }

}
