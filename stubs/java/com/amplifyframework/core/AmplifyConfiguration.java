// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework.core;

import android.content.Context;

public final class AmplifyConfiguration {
    private final boolean devMenuEnabled;

    private AmplifyConfiguration(boolean devMenuEnabled) {
        this.devMenuEnabled = devMenuEnabled;
    }

    public boolean isDevMenuEnabled() {
        return devMenuEnabled;
    }

    /**
     * The context is ignored; the library reads the app's Amplify configuration file from it.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean devMenuEnabled;

        public Builder devMenuEnabled(boolean enabled) {
            devMenuEnabled = enabled;
            return this;
        }

        public AmplifyConfiguration build() {
            return new AmplifyConfiguration(devMenuEnabled);
        }
    }
}
