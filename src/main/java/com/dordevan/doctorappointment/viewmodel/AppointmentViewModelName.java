/*
 * Returns AppointmentViewModelKey's class-name string after Dagger's non-null check for provided
 * values, which throws on null.
 */
package com.dordevan.doctorappointment.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class AppointmentViewModelName implements Factory {
  public static String getViewModelName() {
    return Preconditions.checkNotNullFromProvides(AppointmentViewModelKey.getViewModelClassName());
  }
}
