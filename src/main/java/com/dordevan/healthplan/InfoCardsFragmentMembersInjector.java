/*
 * One static setter that stores the given Function1 in an InfoCardsFragment's launchOviaPlus field
 * as is.
 */
package com.dordevan.healthplan;

import kotlin.jvm.functions.Function1;

public abstract class InfoCardsFragmentMembersInjector {
  public static void injectLaunchOviaPlus(InfoCardsFragment instance, Function1 launchOviaPlus) {
    instance.launchOviaPlus = launchOviaPlus;
  }
}
