/*
 * Supplies the InboxViewModel class name through Dagger's Factory type, and
 * checkNotNullFromProvides rejects a null value.
 */
package com.dordevan.coaching.viewmodel;

public abstract class InboxViewModelLookup implements dagger.internal.Factory<String> {
  public static String lookupClassName() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(InboxViewModelClassName.getClassName());
  }
}
