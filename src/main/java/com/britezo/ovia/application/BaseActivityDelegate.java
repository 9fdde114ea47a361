/*
 * Lifecycle hooks an activity forwards to a delegate, added to the ServicesDelegate contract and
 * matching the activity callbacks from onCreate to onDestroy, including saving state into a
 * Bundle.
 */
package com.britezo.ovia.application;

import android.os.Bundle;

public interface BaseActivityDelegate extends ServicesDelegate {
    void onCreate(Bundle state);
    void onStart();
    void onSaveState(Bundle state);
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onRestart();
}
