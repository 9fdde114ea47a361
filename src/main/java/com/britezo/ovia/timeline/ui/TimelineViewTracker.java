/*
 * Reports viewing-time analytics for the timeline. It starts a "TimelineViewedWithDuration" action
 * when loaded content is visible and not scrolling, and ends it with an event of the same name
 * when the view hides, scrolling starts or cached content arrives. Each notify method updates one
 * flag and then re-checks the start condition. isTrackingViewingTime keeps starts and stops
 * paired, so neither is logged twice in a row. Every scroll stop also logs a "TimelineScrolled"
 * event with the first visible position and the row count.
 */
package com.britezo.ovia.timeline.ui;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import analytics.Analytics;

import timber.log.Timber;

/**
 * Tracks timeline visibility to report analytics such as viewing duration and scrolling behavior.
 */
public final class TimelineViewTracker {
    /**
     * Indicates if the timeline content has been loaded.
     */
    private boolean isContentLoaded;
    /**
     * Indicates if the timeline is currently in "visible" state.
     */
    private boolean isVisible;
    /**
     * Indicates if the user viewing time is being tracked.
     */
    private boolean isTrackingViewingTime;
    /**
     * Indicates whether the user is in the middle of scrolling.
     */
    private boolean isScrolling;

    private boolean shouldTrackViewing() {
        return isContentLoaded && isVisible;
    }

    private void reportScrollEvent(int position, int totalRows) {
        Analytics.logEventWithParams("TimelineScrolled",
            MapsKt.mapOf(
                TuplesKt.to(
                    "scrolledToElement",
                    String.valueOf(position)
                ),
                TuplesKt.to(
                    "totalElements",
                    String.valueOf(totalRows)
                )
            )
        );
    }

    private boolean canStartTracking() {
        return shouldTrackViewing() && !isTrackingViewingTime && !isScrolling;
    }

    private void startTracking() {
        Timber.Forest.d("startTrackingUserViewingTime() called");
        isTrackingViewingTime = true;
        Analytics.logAction("TimelineViewedWithDuration");
    }

    private void stopTracking() {
        Timber.Forest.d("stopTrackingUserViewingTime() called");
        isTrackingViewingTime = false;
        Analytics.logEvent("TimelineViewedWithDuration");
    }

    public final void notifyContentLoaded(boolean cached) {
        Timber.Forest.d("notifyTimelineContentLoaded() called");
        // Only fresh content counts as loaded. A cached load while tracking stops the timer; a
        // later network load with the view visible and idle restarts it.
        isContentLoaded = !cached;
        if (canStartTracking()) {
            startTracking();
        } else if (cached && isTrackingViewingTime) {
            stopTracking();
        }
    }

    public final void notifyScrollStarted() {
        Timber.Forest.d("notifyTimelineScrollStarted() called");
        isScrolling = true;
        // Scrolling pauses the timer. notifyScrollStopped resumes it only if the content is still
        // loaded and visible.
        if (isTrackingViewingTime) stopTracking();
    }

    public final void notifyScrollStopped(int firstVisiblePosition, int totalRows) {
        Timber.Forest.d("notifyTimelineScrollStopped() called with: firstVisiblePosition = [" + firstVisiblePosition + "], totalRows = [" + totalRows + "]");
        isScrolling = false;
        if (canStartTracking()) {
            startTracking();
        }
        reportScrollEvent(firstVisiblePosition, totalRows);
    }

    public final void notifyBecameInvisible() {
        Timber.Forest.d("notifyTimelineViewBecomesInvisible() called");
        isVisible = false;
        if (isTrackingViewingTime) {
            stopTracking();
        }
    }

    public final void notifyBecameVisible() {
        Timber.Forest.d("notifyTimelineViewBecomesVisible() called");
        isVisible = true;
        if (canStartTracking()) {
            startTracking();
        }
    }
}
