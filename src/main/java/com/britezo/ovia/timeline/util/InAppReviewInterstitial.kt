/*
 * Requests a Google Play in-app review when the launch count falls in a configured period. fetch
 * only asks InAppReviewPeriods and logs the answer. attach creates a ReviewManager and requests a
 * ReviewInfo asynchronously. The completion callback then launches the review flow with that
 * ReviewInfo or logs the failure.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import app.main.AppPreferences
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.britezo.ovia.timeline.datasource.InAppReviewPeriods
import timber.log.Timber

class InAppReviewInterstitial(
    private val inAppReviewPeriods: InAppReviewPeriods,
    private val configuration: AppPreferences
) : TimelineFetcher {

    companion object {
        private const val IN_APP_REVIEW_INTERSTITIAL_TAG = "IN_APP_REVIEW_INTERSTITIAL"

        /**
         * Runs when the requestReviewFlow task completes. It needs the same manager and activity
         * to launch the flow, so attach passes them through its lambda.
         */
        private fun onRequestReviewComplete(
            reviewManager: ReviewManager,
            activity: Activity,
            request: Task<*>
        ) {
            Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG).d("requestReviewFlow onCompleteListener")
            if (request.isSuccessful) {
                Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG)
                    .d("Request for review flow was successful")
                // We can get the ReviewInfo object
                val reviewInfo = request.result as ReviewInfo
                // To start an in-app review flow,
                // pass in the review info object to the ReviewManager
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { onReviewFlowComplete(it) }
            } else {
                // There was a problem, log the error.
                request.exception?.let {
                    Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG)
                        .w("Request for review flow was not successful: %s", it.localizedMessage)
                    Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG).d(it)
                }
            }
        }

        /**
         * Only logs; the flow task's outcome is not inspected, so nothing else happens after the
         * review flow ends.
         */
        private fun onReviewFlowComplete(flow: Task<*>) {
            Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG).d("LaunchReviewFlow onComplete")
        }
    }

    /**
     * The answer rests only on appLaunchCount and nothing is stored here, unlike fetchers that
     * update counters.
     */
    override suspend fun fetch(type: Int): Boolean {
        val shouldRequest =
            inAppReviewPeriods.shouldLaunchInAppReview(configuration.appLaunchCount)
        Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG)
            .d("should request in app review - $shouldRequest")
        return shouldRequest
    }

    override fun attach(activity: Activity) {

        // Create an instance of ReviewManager
        val manager = ReviewManagerFactory.create(activity)
        // Initiate a request
        Timber.tag(IN_APP_REVIEW_INTERSTITIAL_TAG).d("Requesting review flow object")
        manager.requestReviewFlow().addOnCompleteListener { onRequestReviewComplete(manager, activity, it) }
    }
}
