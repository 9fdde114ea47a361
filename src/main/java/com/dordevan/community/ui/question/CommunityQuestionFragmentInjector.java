package com.dordevan.community.ui.question;

/**
 * Whatever H0() returns in HiltCommunityQuestionFragment must implement this interface, or the
 * cast there fails.
 */
public interface CommunityQuestionFragmentInjector {
  void injectFragment(CommunityQuestionFragment fragment);
}
