/*
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks, not served by Maven
 * Central): called once a Task has completed, whether it succeeded or failed.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
