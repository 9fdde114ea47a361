/*
 * Handles each timeline listener event by calling one method on a TimelineBaseView, or on a
 * MediaActionDialog for photo taps. The same view is also passed to the superclass constructor.
 * Photo taps are ignored while the view reports busy.
 */
package com.dordevan.pregnancy.ui.fragment.timeline;

import analytics.Analytics;

import app.menu.MediaActionDialog;

import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineBaseView;
import com.britezo.ovia.timeline.ui.TimelineViewDelegate;

import app.main.BaseApplication;

import java.util.Calendar;

public class PregnancyTimelinePresenter extends TimelineViewDelegate
        implements PregnancyTimelineListener {

    private TimelineBaseView presenter;
    private MediaActionDialog navigator;

    PregnancyTimelinePresenter(TimelineBaseView presenter, MediaActionDialog navigator) {
        super(presenter);
        this.presenter = presenter;
        this.navigator = navigator;
    }

    /**
     * The view methods called need not match the event names: refresh calls showNoNetwork, help
     * calls showEmptyText and share calls showContent.
     */
    @Override
    public void onRefresh() { presenter.showNoNetwork(); }

    @Override
    public void onAddEntryClicked() {
        // The fertility app shows the avatar picture; every other app opens the fertility app's
        // store page.
        if (BaseApplication.getInstance().isFertilityApp()) {
            // The branch depends on the application-wide flag, read from BaseApplication on every
            // tap.
            presenter.hideContent();
        } else {
            presenter.onFertilityTapped();
        }
    }

    @Override
    public void onHelpClicked() { presenter.showEmptyText(); }

    @Override
    public void onMainPhotoClicked() {
        // While busy, nothing happens: no dialog is shown and no analytics event is logged.
        if (presenter.isBusy()) {
            return;
        }
        navigator.showAllOptions();
        Analytics.logScreen("TimelineMainPhotoTapped");
    }

    @Override
    public void onShareClicked() {
        presenter.showContent();
    }

    @Override
    public void onWeekSelected(int position) {
        presenter.scrollToPosition(position);
    }

    @Override
    public void onMainPhotoLongClicked() {
        if (presenter.isBusy()) {
            return;
        }
        // A long press shows basic options instead of all options, but logs the same screen name
        // as a normal tap.
        navigator.showBasicOptions();
        Analytics.logScreen("TimelineMainPhotoTapped");
    }

    @Override
    public void onScrollEnd() {
        // Reaching the scroll end shows a progress indicator through the view.
        presenter.showProgress();
    }


    @Override
    public void onDatePicked() {
        presenter.onDetailsTapped();
    }

    public void onCalendarSelected(Calendar calendar) {
        // Forwards the chosen calendar with a fixed true second argument.
        presenter.setDateFilter(calendar, true);
    }
}
