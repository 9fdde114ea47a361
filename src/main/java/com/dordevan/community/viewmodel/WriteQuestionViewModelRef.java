package com.dordevan.community.viewmodel;

import f8.a_2;

import Q7.b_2;

public abstract class WriteQuestionViewModelRef implements a_2 {
  public static String resolve() {
    // The cast throws ClassCastException unless b_2.c returns a String or null.
    return (String) b_2.c(WriteQuestionViewModelName.getClassName());
  }
}
