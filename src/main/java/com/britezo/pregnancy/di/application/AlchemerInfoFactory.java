package com.britezo.pregnancy.di.application;

import com.britezo.ovia.model.AlchemerInfo;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AlchemerInfoFactory implements HiltGeneratedMarker {
  /**
   * The AlchemerInfo comes from the PregnancyApplicationModule singleton and needs no
   * dependencies.
   */
  public static AlchemerInfo provideAlchemerInfo() {
    return (AlchemerInfo) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAlchemerInfo());
  }
}
