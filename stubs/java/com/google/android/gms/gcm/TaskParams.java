/*
 * Stand-in for the GCM network manager's task parameters (play-services-gcm, retired by Google).
 */
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
