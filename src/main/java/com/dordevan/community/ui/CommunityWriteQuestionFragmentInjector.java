package com.dordevan.community.ui;

/**
 * The fragment base casts its component to this type before injecting.
 */
public interface CommunityWriteQuestionFragmentInjector {
  /**
   * Injects dependencies into the {@link CommunityWriteQuestionFragment} using this component.
   */
  void inject(CommunityWriteQuestionFragment communityWriteQuestionFragment);
}
