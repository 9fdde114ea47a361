/*
 * Receives an InTheWombViewerActivity for injection; InjectingActivity casts its component to this
 * type.
 */
package com.dordevan.pregnancybyweek.ui;

public interface ViewerActivityInjector {
    public void injectActivity(InTheWombViewerActivity unsafeCastedActivity);
}
