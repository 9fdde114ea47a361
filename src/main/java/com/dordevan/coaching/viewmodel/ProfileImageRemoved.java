/*
 * Stateless singleton view state for a removed profile image, reached only through INSTANCE.
 */
package com.dordevan.coaching.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class ProfileImageRemoved implements ViewState {
  public static final ProfileImageRemoved INSTANCE = new ProfileImageRemoved();

  /**
   * Being private, the constructor leaves INSTANCE as the only object.
   */
  private ProfileImageRemoved() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ProfileImageRemoved)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Every ProfileImageRemoved is equal, so one fixed value keeps hashCode consistent with
    // equals.
    return 177044325;
  }

  @Override
  public String toString() {
    return "ProfileImageRemoved";
  }
}
