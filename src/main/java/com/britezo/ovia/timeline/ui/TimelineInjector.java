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
     * fragment reads them.
     */
    public static void injectAvatarFileHandler(BaseTimelineFragment baseTimelineFragment, AvatarFileHandler avatarFileHandler) {
        baseTimelineFragment.avatarFileHandler = avatarFileHandler;
    }

    public static void injectBaseConfig(BaseTimelineFragment baseTimelineFragment, AppPreferences baseConfig) {
        baseTimelineFragment.baseConfig = baseConfig;
    }

    public static void injectRemoteConfig(BaseTimelineFragment baseTimelineFragment, RemoteConfig remoteConfig) {
        baseTimelineFragment.remoteConfig = remoteConfig;
    }
}
