/*
 * Immutable view state asking the screen to show the location interstitial, with a
 * showEmailVerification flag set at construction.
 */
package com.dordevan.profile.personalinfo;

import com.britezo.ovia.viewmodel.ViewState;

public final class ShowLocationInterstitialEvent implements ViewState {
  private final boolean showEmailVerification;

  public ShowLocationInterstitialEvent(boolean showEmailVerification) {
    this.showEmailVerification = showEmailVerification;
  }

  public final boolean getShowEmailVerification() {
    return this.showEmailVerification;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else {
      // Value equality: events are equal exactly when their flags match, so the true and false
      // events are distinct states, and hashCode follows the same flag.
      return !(other instanceof ShowLocationInterstitialEvent) ? false : this.showEmailVerification == ((ShowLocationInterstitialEvent)other).showEmailVerification;
    }
  }

  public int hashCode() {
    return Boolean.hashCode(this.showEmailVerification);
  }

  public String toString() {
    return "ShowLocationInterstitial(showEmailVerification=" + this.showEmailVerification + ")";
  }
}
