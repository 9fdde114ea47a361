/*
 * Receives a PregnancyByWeekFragment for injection; InjectingPregnancyByWeekFragment casts its
 * component to this type.
 */
package com.dordevan.pregnancybyweek.ui;

public interface PregnancyByWeekFragmentInjector {
    public void injectPregnancyByWeekFragment(PregnancyByWeekFragment unsafeCastedFragment);
}
