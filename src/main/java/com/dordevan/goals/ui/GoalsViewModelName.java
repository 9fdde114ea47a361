package com.dordevan.goals.ui;

import Q7.b_2;

import f8.a_2;

public abstract class GoalsViewModelName implements a_2 {
  public static String getViewModelName() {
    // Built from GoalsViewModelKey, so both names always change together.
    return b_2.c(GoalsViewModelKey.getViewModelClassName());
  }
}
