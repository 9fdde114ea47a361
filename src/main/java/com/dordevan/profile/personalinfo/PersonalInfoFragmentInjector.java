package com.dordevan.profile.personalinfo;

/**
 * Injects the dependencies of the fragment.
 */
public interface PersonalInfoFragmentInjector {
    /**
     * Invoked from the fragment's injectIfNeeded on its first attach.
     */
    void injectFragment(PersonalInfoFragment fragment);
}
