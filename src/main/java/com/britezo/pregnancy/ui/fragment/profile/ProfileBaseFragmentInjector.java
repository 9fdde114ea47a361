package com.britezo.pregnancy.ui.fragment.profile;

/**
 * Written for the build (missing in the first commit): injects the dependencies of the older
 * profile screen, as PregnancyProfileFragmentInjector does for the built one.
 */
public interface ProfileBaseFragmentInjector {
    /**
     * Invoked from the fragment's onAttach, once.
     */
    void injectFragment(ProfileBaseFragment fragment);
}
