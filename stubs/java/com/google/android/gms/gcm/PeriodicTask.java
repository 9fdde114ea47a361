/*
 * Stand-in for the GCM network manager's periodic task (play-services-gcm, retired by Google).
 */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    long periodSeconds;

    public static class Builder extends Task.Builder<Builder> {
        private long period;

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            period = periodSeconds;
            return this;
        }

        /**
         * No checks; the library throws on a missing tag or period.
         */
        public PeriodicTask build() {
            PeriodicTask task = fill(new PeriodicTask());
            task.periodSeconds = period;
            return task;
        }
    }
}
