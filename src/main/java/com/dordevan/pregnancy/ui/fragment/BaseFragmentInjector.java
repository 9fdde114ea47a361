/*
 * InjectableBaseFragment casts its component to this to inject a MoreMenuFragment.
 */
package com.dordevan.pregnancy.ui.fragment;

public interface BaseFragmentInjector {
    void injectFragment(MoreMenuFragment fragment);
}
