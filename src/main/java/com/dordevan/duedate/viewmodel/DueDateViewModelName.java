package com.dordevan.duedate.viewmodel;

import Q7.b_2;

import f8.a_2;

public abstract class DueDateViewModelName implements a_2 {
  public static String getViewModelName() {
    return b_2.c(DueDateViewModelKey.getViewModelClassName());
  }
}
