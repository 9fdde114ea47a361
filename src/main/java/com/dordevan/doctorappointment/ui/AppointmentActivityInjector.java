package com.dordevan.doctorappointment.ui;

/**
 * An entry point for injecting AppointmentActivity.
 */
public interface AppointmentActivityInjector {
  /**
   * Called at most once per activity, from AppointmentBaseActivity.injectIfNeeded.
   */
  void injectAppointmentActivity(AppointmentActivity appointmentActivity);
}
