/*
 * Declares what a health screen shows for its presenter: progress, messages, empty state, content,
 * a swipe toggle and a title.
 */
package com.britezo.nativehealth.activity;

import tracking.ScreenTracker;

import actor.ActorView;

public interface HealthView extends ActorView, ScreenTracker {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showEmptyState();

    void setSwipeEnabled(boolean enabled);

    void showContent();

    void setTitleRes(int resourceId);
}
