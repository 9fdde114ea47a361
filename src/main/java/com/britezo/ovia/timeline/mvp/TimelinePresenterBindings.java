package com.britezo.ovia.timeline.mvp;

import avatar.AvatarFileHandler;
import app.image.ImageLoader2;
import app.image.ImageUploader;
import dagger.Lazy;
import timeline.mapping.TimelineListMapper;

/**
 * Injects dependencies into a {@link BaseTimelinePresenter}.
 */
public abstract class TimelinePresenterBindings {

    /**
     * Each binder only forwards its argument to one presenter setter, and the names do not match
     * the setter. For example, bindUiHandler sets the native health data source.
     */
    public static void bindDataHandler(BaseTimelinePresenter presenter, TimelineListMapper timelineListMapper) {
        presenter.configureModelListMapper(timelineListMapper);
    }

    /**
     * This method holds no state of its own. The presenter setter decides what a second call does.
     */
    public static void bindAlertHandler(BaseTimelinePresenter presenter, AvatarFileHandler timelineAvatarFileHandler) {
        presenter.setAvatarFileHandler(timelineAvatarFileHandler);
    }

    public static void bindVideoHandler(BaseTimelinePresenter presenter, ImageLoader2 imageDownloader) {
        presenter.setImageDownloader(imageDownloader);
    }

    public static void bindPageHandler(BaseTimelinePresenter presenter, ImageUploader imageUploader) {
        presenter.setImageUploader(imageUploader);
    }

    public static void bindUiHandler(BaseTimelinePresenter presenter, Lazy<?> mediaStoreHealthDataSource) {
        presenter.setNativeHealthDataSource(mediaStoreHealthDataSource);
    }
}
