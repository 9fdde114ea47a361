// Stand-in for the Sentry SDK (crash reports are not sent from this build): init only builds the options.
package io.sentry.android.core;

import android.content.Context;

public final class SentryAndroid {
    public interface OptionsConfiguration<T> {
        void configure(T options);
    }

    private static SentryAndroidOptions options;

    private SentryAndroid() {
    }

    public static synchronized void init(Context context, OptionsConfiguration<SentryAndroidOptions> configuration) {
        SentryAndroidOptions built = new SentryAndroidOptions();
        configuration.configure(built);
        options = built;
    }

    public static synchronized SentryAndroidOptions getOptions() {
        return options;
    }
}
