package com.britezo.ovia.timeline.ui;

import avatar.AvatarFileHandler;
import config.RemoteConfig;
import app.main.AppPreferences;

/**
 * Bridges dependency injection frameworks with timeline views.
 */
public abstract class TimelineInjector {

    /**
     * These methods write straight into package-visible fields, so they must run before the
     * fragment reads them. The names do not match the field, e.g. injectTracker sets mediaCache.
     */
    public static void injectDataSource(BaseTimelineFragment baseTimelineFragment, AvatarFileHandler avatarFileHandler) {
        baseTimelineFragment.avatarFileHandler = avatarFileHandler;
    }

    public static void injectConfig(BaseTimelineFragment baseTimelineFragment, AppPreferences baseConfig) {
        baseTimelineFragment.baseConfig = baseConfig;
    }

    public static void injectTracker(BaseTimelineFragment baseTimelineFragment, RemoteConfig mediaCache) {
        baseTimelineFragment.mediaCache = mediaCache;
    }
}
