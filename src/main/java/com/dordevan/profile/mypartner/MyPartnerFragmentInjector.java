package com.dordevan.profile.mypartner;

/**
 * Injects the dependencies of the fragment.
 */
public interface MyPartnerFragmentInjector {
    /**
     * Invoked from the fragment's injectIfNeeded on its first attach.
     */
    void injectFragment(MyPartnerFragment fragment);
}
