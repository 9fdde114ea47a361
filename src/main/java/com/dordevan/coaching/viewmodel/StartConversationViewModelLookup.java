package com.dordevan.coaching.viewmodel;

public abstract class StartConversationViewModelLookup implements f8.a_2 {
  /**
   * The cast throws ClassCastException if the lookup yields a non-String.
   */
  public static String lookupClassName() {
    return (String) Q7.b_2.c(StartConversationViewModelClassName.getClassName());
  }
}
