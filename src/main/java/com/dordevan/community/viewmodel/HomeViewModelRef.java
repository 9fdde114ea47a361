package com.dordevan.community.viewmodel;

import f8.a_2;

import Q7.b_2;

public abstract class HomeViewModelRef implements a_2 {
  public static String resolve() {
    // Any non-null result that is not a String makes this cast throw.
    return (String) b_2.c(HomeViewModelName.getClassName());
  }
}
