package com.dordevan.community.ui.question;

import U4.e_2;

public abstract class CommunityQuestionFragmentMembersInjector {
  // Assigns the injected field on the fragment.
  public static void injectCovidPhrases(CommunityQuestionFragment fragment, e_2 covidPhrases) {
    // Direct assignment needs covidPhrases visible in this package; a private field would not
    // compile.
    fragment.covidPhrases = covidPhrases;
  }
}
