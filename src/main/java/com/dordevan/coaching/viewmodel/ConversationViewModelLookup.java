/*
 * Supplies the ConversationViewModel class name through Dagger's Factory type, and
 * checkNotNullFromProvides rejects a null value.
 */
package com.dordevan.coaching.viewmodel;

public abstract class ConversationViewModelLookup implements dagger.internal.Factory<String> {
  public static String lookupClassName() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ConversationViewModelClassName.getClassName());
  }
}
