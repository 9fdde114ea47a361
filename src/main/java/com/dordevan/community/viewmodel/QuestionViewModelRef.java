package com.dordevan.community.viewmodel;

import f8.a_2;

import Q7.b_2;

public abstract class QuestionViewModelRef implements a_2 {
  public static String resolve() {
    // The cast rejects non-String results at run time; null is not rejected.
    return (String) b_2.c(QuestionViewModelName.getClassName());
  }
}
