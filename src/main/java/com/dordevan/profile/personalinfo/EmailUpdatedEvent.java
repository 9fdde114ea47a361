/*
 * Data-free view state shared through the single INSTANCE. Any two EmailUpdatedEvent objects
 * compare equal and return the same constant hash.
 */
package com.dordevan.profile.personalinfo;

import com.britezo.ovia.viewmodel.ViewState;

public final class EmailUpdatedEvent implements ViewState {
  public static final EmailUpdatedEvent INSTANCE = new EmailUpdatedEvent();

  private EmailUpdatedEvent() {

  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else {
      return !(other instanceof EmailUpdatedEvent) ? false : true;
    }
  }

  public int hashCode() {
    return -179040805;
  }

  public String toString() {
    return "EmailUpdated";
  }
}
