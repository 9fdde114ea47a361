/*
 * Stateless singleton view state for showing pull-to-refresh progress, reached only through
 * INSTANCE.
 */
package com.dordevan.coaching.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class PullToRefreshProgressShown implements ViewState {
  public static final PullToRefreshProgressShown INSTANCE = new PullToRefreshProgressShown();

  /**
   * Being private, the constructor leaves INSTANCE as the only object.
   */
  private PullToRefreshProgressShown() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof PullToRefreshProgressShown)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Every PullToRefreshProgressShown is equal, so one fixed value keeps hashCode consistent with
    // equals.
    return -26209994;
  }

  @Override
  public String toString() {
    return "PullToRefreshProgressShown";
  }
}
