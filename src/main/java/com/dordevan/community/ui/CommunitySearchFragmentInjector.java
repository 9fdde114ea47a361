package com.dordevan.community.ui;

/**
 * The fragment base casts its component to this type before injecting.
 */
public interface CommunitySearchFragmentInjector {
  /**
   * Injects dependencies into the {@link CommunitySearchFragment} using this component.
   */
  void inject(CommunitySearchFragment communitySearchFragment);
}
