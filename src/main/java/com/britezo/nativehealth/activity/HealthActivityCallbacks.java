/*
 * Declares the presenter callbacks a health screen forwards: refresh state, activity results and
 * received URIs.
 */
package com.britezo.nativehealth.activity;

import android.content.Intent;
import android.net.Uri;

import app.tracking.Presenter;

public interface HealthActivityCallbacks extends Presenter {
    void setRefreshing(boolean mRefreshing);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onUriReceived(Uri uri);
}
