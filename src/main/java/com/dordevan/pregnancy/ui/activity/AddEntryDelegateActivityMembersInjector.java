package com.dordevan.pregnancy.ui.activity;

import content.BoxContent;

/**
 * Only one member here. The BoxContent value is stored as getFragmentIntent.
 */
public abstract
class AddEntryDelegateActivityMembersInjector {
  public static void injectGetFragmentIntent(AddEntryDelegateActivity instance,
      BoxContent dependency) {
    instance.getFragmentIntent = dependency;
  }
}
