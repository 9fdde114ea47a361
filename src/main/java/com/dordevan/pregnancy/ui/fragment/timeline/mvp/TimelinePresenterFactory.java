/*
 * Builds a new TimelinePresenter on each call by passing its seven collaborators straight to the
 * constructor in the same order, with no checks or caching. The header mapper is not among them
 * and is supplied separately through TimelinePresenterInjector.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp;

import com.dordevan.adloader.presenters.AdManagerPresenter;
import com.britezo.ovia.data.utils.CoroutineContextProvider;
import com.britezo.ovia.timeline.util.InterstitialsController;

import app.main.AppPreferences;
import app.main.AppDelegate;
import network.RestService;

/**
 * Abstract and holding only a static method, so it is used without creating an instance.
 */
public abstract class TimelinePresenterFactory {
    /**
     * timelineView is the TimelineView of this package, since no other TimelineView is imported
     * here.
     */
    public static TimelinePresenter create(
            TimelineView timelineView,
            InterstitialsController interstitialsController,
            RestService restService,
            AppPreferences appConfiguration,
            AdManagerPresenter adManagerPresenter,
            AppDelegate appDelegate,
            CoroutineContextProvider coroutineContextProvider
    ) {
        return new TimelinePresenter(
                timelineView,
                interstitialsController,
                restService,
                appConfiguration,
                adManagerPresenter,
                appDelegate,
                coroutineContextProvider
        );
    }
}
