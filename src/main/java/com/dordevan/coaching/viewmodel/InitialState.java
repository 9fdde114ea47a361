/*
 * Stateless singleton view state: every InitialState counts as equal to any other, so hashCode
 * returns one fixed constant to stay consistent.
 */
package com.dordevan.coaching.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

/**
 * The initial state.
 */
public final class InitialState implements ViewState {
  public static final InitialState INSTANCE = new InitialState();

  /**
   * The private constructor keeps INSTANCE the only instance that can be made.
   */
  private InitialState() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof InitialState)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return 1102043894;
  }

  @Override
  public String toString() {
    return "InitialState";
  }
}
