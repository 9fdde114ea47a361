package com.dordevan.community.viewmodel;

import Q7.b_2;

import f8.a_2;

public abstract class AudienceViewModelRef implements a_2 {
  public static String resolve() {
    // The cast throws ClassCastException if b_2.c returns a non-String; null passes through.
    return (String) b_2.c(AudienceViewModelName.getClassName());
  }
}
