/*
 * Writes the given factory straight into the fragment's field, replacing any earlier value.
 */
package com.dordevan.checklists;

import com.dordevan.checklists.di.ChecklistModule;

public abstract class ChecklistPresenterFactoryInjector {
  public static void injectPresenterFactory(ChecklistFragment fragment,
      ChecklistModule.ChecklistPresenterFactory presenterFactory) {
    fragment.checklistPresenterFactory = presenterFactory;
  }
}
