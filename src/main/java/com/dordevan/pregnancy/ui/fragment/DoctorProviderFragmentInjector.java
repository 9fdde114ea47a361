/*
 * InjectableDoctorProviderFragment casts its component to this to inject a HospitalFragment.
 */
package com.dordevan.pregnancy.ui.fragment;

public interface DoctorProviderFragmentInjector {
    void injectFragment(HospitalFragment fragment);
}
