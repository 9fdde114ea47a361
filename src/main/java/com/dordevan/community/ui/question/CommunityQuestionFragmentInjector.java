package com.dordevan.community.ui.question;

/**
 * Whatever generatedComponent() returns in HiltCommunityQuestionFragment must implement this interface, or the
 * cast there fails.
 */
public interface CommunityQuestionFragmentInjector {
  void injectFragment(CommunityQuestionFragment fragment);
}
