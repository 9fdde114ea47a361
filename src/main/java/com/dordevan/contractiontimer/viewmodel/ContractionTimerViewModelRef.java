package com.dordevan.contractiontimer.viewmodel;

import f8.a_2;

import Q7.b_2;

public abstract class ContractionTimerViewModelRef implements a_2 {
  public static String resolve() {
    // A result that is neither a String nor null makes this cast throw.
    return (String) b_2.c(ContractionTimerViewModelName.getClassName());
  }
}
