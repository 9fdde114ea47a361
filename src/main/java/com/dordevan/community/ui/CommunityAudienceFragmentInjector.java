package com.dordevan.community.ui;

/**
 * The fragment base casts its component to this type before injecting.
 */
public interface CommunityAudienceFragmentInjector {
  /**
   * Injects dependencies into the {@link CommunityAudienceFragment} using this component.
   */
  void inject(CommunityAudienceFragment communityAudienceFragment);
}
