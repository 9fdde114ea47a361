/*
 * Dialog events for the personal-info screen, built on DialogsBase. WhyWeAskDialogEvent carries
 * only an isCountry flag.
 */
package com.dordevan.profile.personalinfo;

import com.britezo.ovia.viewmodel.DialogsBase;

public interface PersonalInfoEvent extends DialogsBase {
  public static final class WhyWeAskDialogEvent implements PersonalInfoEvent {
    private final boolean isCountry;

    public WhyWeAskDialogEvent(boolean isCountry) {
      this.isCountry = isCountry;
    }

    /**
     * The getter is named getCountry, not isCountry; it returns the constructor flag unchanged.
     */
    public final boolean getCountry() {
      return this.isCountry;
    }

    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else {
        // Equal only to another WhyWeAskDialogEvent with the same flag. hashCode uses the same
        // flag, keeping the two consistent.
        return !(other instanceof PersonalInfoEvent.WhyWeAskDialogEvent) ? false : this.isCountry == ((PersonalInfoEvent.WhyWeAskDialogEvent)other).isCountry;
      }
    }

    public int hashCode() {
      return Boolean.hashCode(this.isCountry);
    }

    public String toString() {
      return "WhyWeAskDialog(isCountry=" + this.isCountry + ")";
    }
  }
}
