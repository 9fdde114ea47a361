/*
 * Supplies the fully qualified name of AppointmentViewModel as a fixed string.
 */
package com.dordevan.doctorappointment.viewmodel;

public abstract class AppointmentViewModelKey {
  
  public static String getViewModelClassName() {
    return "com.dordevan.doctorappointment.viewmodel.AppointmentViewModel" ;
  }
}
