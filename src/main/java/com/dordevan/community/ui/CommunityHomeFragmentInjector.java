package com.dordevan.community.ui;

/**
 * The fragment base casts its component to this type before injecting.
 */
public interface CommunityHomeFragmentInjector {
  /**
   * Injects dependencies into the {@link CommunityHomeFragment} using this component.
   */
  void inject(CommunityHomeFragment communityHomeFragment);
}
