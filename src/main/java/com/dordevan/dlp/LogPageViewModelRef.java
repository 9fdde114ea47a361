package com.dordevan.dlp;

import f8.a_2;

import Q7.b_2;

public abstract class LogPageViewModelRef implements a_2 {
  public static String resolve() {
    // The cast fails at run time for any non-String result other than null.
    return (String) b_2.c(LogPageViewModelName.getClassName());
  }
}
