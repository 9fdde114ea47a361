package com.britezo.nativehealth.activity;

import android.content.Intent;
import android.net.Uri;

import actor.ActorRequest;

public interface HealthActivityCallbacks extends ActorRequest {
    void setRefreshing(boolean mRefreshing);

    /**
     * Mirrors the parameters of Activity.onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onUriReceived(Uri uri);
}
