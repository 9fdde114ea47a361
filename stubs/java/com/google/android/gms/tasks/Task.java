/*
 * Stand-in for Google Play services' Task (play-services-tasks, not served by Maven Central): the
 * result of an asynchronous call. The stand-ins here only hand out tasks that are already
 * complete, so a listener runs as soon as it is added.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The result of a successful task; throws the failure wrapped otherwise. */
    public abstract TResult getResult();

    /** Why the task failed, or null when it succeeded. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The listener runs at once (tasks here are complete), so the activity scope changes nothing. */
    public Task<TResult> addOnCompleteListener(android.app.Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }
}
