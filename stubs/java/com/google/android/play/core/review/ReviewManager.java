/*
 * Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review, served only by
 * Google's repository): asks for a review flow, then launches it over an activity.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
