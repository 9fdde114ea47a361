/*
 * InjectableYourPrivacyFragment casts its component to this to inject a PregYourPrivacyFragment.
 */
package com.dordevan.pregnancy.ui.fragment;

public interface YourPrivacyFragmentInjector {
    void injectFragment(PregYourPrivacyFragment fragment);
}
