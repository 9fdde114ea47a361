// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework.analytics;

/**
 * Keeps only location and country; the library also has name, email, plan, city and more.
 */
public class UserProfile {
    private final Location location;

    protected UserProfile(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public static final class Location {
        private final String country;

        private Location(String country) {
            this.country = country;
        }

        public String getCountry() {
            return country;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private String country;

            public Builder country(String country) {
                this.country = country;
                return this;
            }

            public Location build() {
                return new Location(country);
            }
        }
    }
}
