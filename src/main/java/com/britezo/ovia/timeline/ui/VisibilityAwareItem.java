package com.britezo.ovia.timeline.ui;

/**
 * Represents an item that is aware of the visibility.
 */
public interface VisibilityAwareItem {
    /**
     * VisibilityTracker treats a value of 1 or more as fully visible.
     */
    float getVisibleRatio();
    void onFullyVisible();
}
