// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework.analytics.pinpoint.models;

import com.amplifyframework.analytics.UserProfile;

public final class AWSPinpointUserProfile extends UserProfile {
    private AWSPinpointUserProfile(Location location) {
        super(location);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets only location; the library's builder also takes name, email, plan, attributes.
     */
    public static final class Builder {
        private Location location;

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public AWSPinpointUserProfile build() {
            return new AWSPinpointUserProfile(location);
        }
    }
}
