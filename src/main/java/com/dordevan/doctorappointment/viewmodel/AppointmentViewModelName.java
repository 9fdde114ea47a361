package com.dordevan.doctorappointment.viewmodel;

import Q7.b_2;

import f8.a_2;

public abstract class AppointmentViewModelName implements a_2 {
  /**
   * Built from AppointmentViewModelKey, so both names always change together.
   */
  public static String getViewModelName() {
    return b_2.c(AppointmentViewModelKey.getViewModelClassName());
  }
}
