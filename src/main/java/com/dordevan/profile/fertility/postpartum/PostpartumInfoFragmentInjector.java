package com.dordevan.profile.fertility.postpartum;

/**
 * Fragment Injector Interface
 */
public interface PostpartumInfoFragmentInjector {
    /**
     * Injects the PostpartumInfoFragment class.
     *
     * @param fragment The fragment to be injected.
     */
    public void inject(PostpartumInfoFragment fragment);
}
