package com.dordevan.community.ui.question;

import app.community.ui.CommunityCovidPhrases;

public abstract class CommunityQuestionFragmentMembersInjector {
  // Assigns the injected field on the fragment.
  public static void injectCovidPhrases(CommunityQuestionFragment fragment, CommunityCovidPhrases covidPhrases) {
    // The fragment reads the phrases as its info banner's data.
    fragment.infoBannerData = covidPhrases;
  }
}
