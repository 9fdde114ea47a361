package com.britezo.ovia.timeline.mvp;

import android.content.Intent;

import app.webview.BrowserFallback;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.utils.PicturesHandler;

import java.util.Calendar;

/**
 * Contract defining the view capabilities expected by the timeline presenter.
 */
public interface TimelineView extends BrowserFallback {
    /**
     * Any TimelineView is also a BrowserFallback, so it can be passed wherever that type is
     * expected.
     */
    void showAlertDetail(TimelineAlert timelineAlert, String deepLink, int position);

    void setInviteToken(String token);

    void setEntryPoint(int entryPoint);

    void onLoadMore();

    boolean hasMoreContent();

    void setPendingNotice(String title, String message);

    boolean isRefreshing();

    void openCamera();

    void onPullToRefresh();

    void playVideo(VideoDescriptor videoDescriptor);

    void dismissAlert(TimelineAlert timelineAlert, int position);

    /**
     * The request code, result code and intent are passed on as a group after the host receives
     * an activity result.
     */
    void onActivityResultHandled(int requestCode, int resultCode, Intent data);

    void launchPicker();

    void onDestroy();

    void setSelectedDate(Calendar selectedDate);

    void removeAvatar();

    void setMediaPicker(PicturesHandler mediaContentPicker);

    void setDateFilter(Calendar date, boolean fallback);

    void setRefreshing(boolean finished);

    /** Loads while the screen is shown; stop cancels what is still loading. */
    void start();

    void stop();

    /** Loads the timeline and its alerts again. */
    void refresh();

    boolean hasFilter();

    void showProgress();
}
