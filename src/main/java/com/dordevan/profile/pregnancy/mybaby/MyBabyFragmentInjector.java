package com.dordevan.profile.pregnancy.mybaby;

/**
 * Injects the dependencies of the fragment.
 */
public interface MyBabyFragmentInjector {
    /**
     * Invoked from the fragment's injectIfNeeded on its first attach.
     */
    void injectFragment(MyBabyFragment fragment);
}
