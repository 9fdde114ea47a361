package com.dordevan.coaching.viewmodel;

public abstract class ConversationViewModelLookup implements dagger.internal.Factory<String> {
  /**
   * The cast throws ClassCastException if the lookup yields a non-String.
   */
  public static String lookupClassName() {
    return (String) dagger.internal.Preconditions.checkNotNullFromProvides(ConversationViewModelClassName.getClassName());
  }
}
