/*
 * Stateless singleton view state for an updated profile image, reached only through INSTANCE.
 */
package com.dordevan.coaching.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class ProfileImageUpdated implements ViewState {
  public static final ProfileImageUpdated INSTANCE = new ProfileImageUpdated();

  /**
   * Being private, the constructor leaves INSTANCE as the only object.
   */
  private ProfileImageUpdated() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ProfileImageUpdated)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Every ProfileImageUpdated is equal, so one fixed value keeps hashCode consistent with
    // equals.
    return -1149221952;
  }

  @Override
  public String toString() {
    return "ProfileImageUpdated";
  }
}
