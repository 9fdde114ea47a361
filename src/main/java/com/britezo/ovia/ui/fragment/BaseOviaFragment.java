/*
 * Base fragment that ties network calls, a local broadcast receiver and analytics to the fragment
 * lifecycle. Calls passed to addCall wait in a queue until onStop cancels and removes each one.
 * The receiver listens for the settings-updated local broadcast from onViewCreated until
 * onDestroyView and passes the status extra to onStatusReceived, which subclasses override. Each
 * resume logs the screen name returned by getScreenName.
 */
package com.britezo.ovia.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.utils.FragmentOrActivity;

import java.util.LinkedList;
import java.util.Queue;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseOviaFragment extends Fragment
        implements ScreenNamed, FragmentOrActivity {

    private final Queue<OviaCall> pendingCalls = new LinkedList<>();

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 50 when the intent carries no status extra.
            int status = intent.getIntExtra(
                    "com.britezo.ovia.services.status",
                    50);
            onStatusReceived(status, intent);
        }
    };

    public boolean isAnalyticsEnabled() {
        return true;
    }

    public void addCall(OviaCall call) {
        // Null calls are ignored, so callers can pass a request's result straight in.
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    public boolean isRefreshRequired() {
        return false;
    }

    /**
     * Handles status events broadcast to this fragment.
     *
     * @param status status
     * @param intent intent
     */
    protected void onStatusReceived(int status, Intent intent) {
        // no-op
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the receiver is registered only while
        // the view exists.
        LocalBroadcastManager
                .getInstance(requireActivity())
                .unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logActivity(requireActivity(), getScreenName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancel any other unfinished calls
        while (!pendingCalls.isEmpty()) {
            // remove empties the queue as it goes, so no call is cancelled twice and a restart
            // begins with no pending calls.
            pendingCalls.remove()
                    .cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(
                "com.britezo.ovia.settings_updated");
        LocalBroadcastManager
                .getInstance(requireContext())
                .registerReceiver(statusReceiver, filter);
    }
}
