/*
 * Contract for an object that fills all of an AuthFragment's dependencies in one inject call.
 */
package com.britezo.ovia.ui.fragment;

public interface AppInfoFragmentRegistryInjector {

    void inject(AuthFragment fragment);
}
