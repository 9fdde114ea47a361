/*
 * Single method that InfoCardsFragmentBase reaches by casting its component to this type.
 */
package com.dordevan.healthplan;

public interface InfoCardsFragmentInjector {
  void injectInfoCardsFragment(InfoCardsFragment fragment);
}
