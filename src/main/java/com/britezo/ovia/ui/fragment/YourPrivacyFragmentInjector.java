/*
 * Contract for an object that fills all of a YourPrivacyFragment's dependencies in one inject
 * call.
 */
package com.britezo.ovia.ui.fragment;

public interface YourPrivacyFragmentInjector {

    void inject(YourPrivacyFragment fragment);
}
