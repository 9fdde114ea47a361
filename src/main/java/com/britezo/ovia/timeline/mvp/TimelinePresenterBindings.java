/*
 * Static entry points for dependency injection that hand a list mapper, an avatar file handler, an
 * image downloader, an image uploader and a lazily provided health data source to a
 * BaseTimelinePresenter. Each one only calls a single presenter method, so the order in which they
 * are called does not matter to this code.
 */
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
     * Each binder only forwards its argument to one presenter setter.
     */
    public static void bindModelListMapper(BaseTimelinePresenter presenter, TimelineListMapper timelineListMapper) {
        presenter.configureModelListMapper(timelineListMapper);
    }

    public static void bindAvatarFileHandler(BaseTimelinePresenter presenter, AvatarFileHandler timelineAvatarFileHandler) {
        presenter.setAvatarFileHandler(timelineAvatarFileHandler);
    }

    public static void bindImageDownloader(BaseTimelinePresenter presenter, ImageLoader2 imageDownloader) {
        presenter.setImageDownloader(imageDownloader);
    }

    public static void bindImageUploader(BaseTimelinePresenter presenter, ImageUploader imageUploader) {
        presenter.setImageUploader(imageUploader);
    }

    /**
     * The data source stays wrapped in dagger Lazy, so it is created only when get is first called
     * on it, not at injection time.
     */
    public static void bindNativeHealthDataSource(BaseTimelinePresenter presenter, Lazy<?> mediaStoreHealthDataSource) {
        presenter.setNativeHealthDataSource(mediaStoreHealthDataSource);
    }
}
