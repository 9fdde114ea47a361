/*
 * Stand-in for the GCM network manager's task (play-services-gcm, retired by Google): what was
 * scheduled, with the builder settings the app gives.
 */
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    protected String tag;
    protected Class<? extends GcmTaskService> service;
    protected int requiredNetwork;
    protected boolean persisted;

    public String getTag() {
        return tag;
    }

    public abstract static class Builder<B extends Builder<B>> {
        protected String tag;
        protected Class<? extends GcmTaskService> service;
        protected int requiredNetwork;
        protected boolean persisted;

        protected abstract B self();

        public B setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return self();
        }

        public B setTag(String tag) {
            this.tag = tag;
            return self();
        }

        public B setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return self();
        }

        public B setPersisted(boolean persisted) {
            this.persisted = persisted;
            return self();
        }

        /**
         * Copies the settings unchecked, while the library's build rejects a missing service or
         * tag.
         */
        protected <T extends Task> T fill(T task) {
            task.tag = tag;
            task.service = service;
            task.requiredNetwork = requiredNetwork;
            task.persisted = persisted;
            return task;
        }
    }
}
