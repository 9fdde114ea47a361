/*
 * Receives an InTheWombWeeksListFragment for injection; InjectingWeeksFragment casts its component
 * to this type.
 */
package com.dordevan.pregnancybyweek.ui;

public interface WeeksListFragmentInjector {
    public void injectWeeksListFragment(InTheWombWeeksListFragment unsafeCastedFragment);
}
