package com.dordevan.profile.pregnancy;

/**
 * Injects the dependencies of the fragment.
 */
public interface PregnancyProfileFragmentInjector {
    /**
     * Invoked from the fragment's injectIfNeeded on its first attach.
     */
    void injectFragment(PregnancyProfileFragment fragment);
}
