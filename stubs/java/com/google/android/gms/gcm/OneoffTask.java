/*
 * Stand-in for the GCM network manager's one-off task (play-services-gcm, retired by Google).
 */
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    long windowStartSeconds;
    long windowEndSeconds;

    public static class Builder extends Task.Builder<Builder> {
        private long start;
        private long end;

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setExecutionWindow(long startSeconds, long endSeconds) {
            start = startSeconds;
            end = endSeconds;
            return this;
        }

        /**
         * Checks nothing, where the library's build throws on a missing tag or window.
         */
        public OneoffTask build() {
            OneoffTask task = fill(new OneoffTask());
            task.windowStartSeconds = start;
            task.windowEndSeconds = end;
            return task;
        }
    }
}
