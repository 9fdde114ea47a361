/*
 * Contract for an object that fills all of an AppInfoFragment's dependencies in one inject call.
 */
package com.britezo.ovia.ui.fragment;

public interface AppInfoFragmentInjector {

    void inject(AppInfoFragment fragment);
}
