package com.britezo.pregnancy.di.application;

import kotlin.jvm.functions.Function2;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AppFunction2Factory implements HiltGeneratedMarker {
  /**
   * Takes no inputs. The Function2 comes from the PregnancyApplicationModule singleton.
   */
  public static Function2 provideAppFunction2() {
    return (Function2) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppFunction2());
  }
}
