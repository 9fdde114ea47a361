package com.dordevan.community.viewmodel;

import f8.a_2;

import Q7.b_2;

public abstract class CommunitySearchViewModelRef implements a_2 {
  public static String resolve() {
    // A non-String result from b_2.c fails at this cast; null is returned as is.
    return (String) b_2.c(CommunitySearchViewModelName.getClassName());
  }
}
