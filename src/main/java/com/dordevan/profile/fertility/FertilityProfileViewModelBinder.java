/*
 * Writes a no-argument Function0 callback into the getFentaViaMethod field of a
 * FertilityProfileViewModel, storing the reference as given.
 */
package com.dordevan.profile.fertility;

import kotlin.jvm.functions.Function0;

public abstract class FertilityProfileViewModelBinder {
  public static void setDismissCallback(FertilityProfileViewModel owner,
      Function0 value) {
    owner.getFentaViaMethod = value;
  }
}
