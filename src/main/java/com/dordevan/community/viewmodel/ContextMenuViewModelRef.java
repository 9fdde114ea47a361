package com.dordevan.community.viewmodel;

import f8.a_2;

import Q7.b_2;

public abstract class ContextMenuViewModelRef implements a_2 {
  public static String resolve() {
    // Casting to String throws ClassCastException for any other result type; null passes.
    return (String) b_2.c(ContextMenuViewModelName.getClassName());
  }
}
