// Stand-in for AWS Amplify (analytics SDK, not used from this build): plugins and the identified user
// are kept in memory; nothing is sent.
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.analytics.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class Amplify {
    private static final List<Plugin> plugins = new ArrayList<>();
    private static boolean configured;

    public static final AnalyticsCategory Analytics = new AnalyticsCategory();

    private Amplify() {
    }

    public static synchronized void addPlugin(Plugin plugin) throws AmplifyException {
        if (configured) {
            throw new AmplifyException("Amplify is already configured", "Add plugins before configure");
        }
        plugins.add(plugin);
    }

    /**
     * Configuration and context are ignored here and no plugin is set up; the library configures
     * each added plugin from them.
     */
    public static synchronized void configure(AmplifyConfiguration configuration, Context context) throws AmplifyException {
        if (configured) {
            throw new AmplifyException("Amplify is already configured", "Configure once");
        }
        configured = true;
    }

    public static final class AnalyticsCategory {
        private String userId;
        private UserProfile profile;
        private final List<String> events = new ArrayList<>();

        public synchronized void identifyUser(String userId, UserProfile profile) {
            this.userId = userId;
            this.profile = profile;
        }

        /**
         * The properties are dropped; only the name is kept.
         */
        public synchronized void recordEvent(String name, java.util.Map<String, String> properties) {
            events.add(name);
        }

        public synchronized List<String> getRecordedEvents() {
            return new ArrayList<>(events);
        }

        public synchronized String getUserId() {
            return userId;
        }

        public synchronized UserProfile getProfile() {
            return profile;
        }
    }
}
