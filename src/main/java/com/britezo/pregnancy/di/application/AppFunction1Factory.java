package com.britezo.pregnancy.di.application;

import kotlin.jvm.functions.Function1;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AppFunction1Factory implements HiltGeneratedMarker {
  /**
   * Takes no inputs. The Function1 comes from the PregnancyApplicationModule singleton.
   */
  public static Function1 provideAppFunction1() {
    return (Function1) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppFunction1());
  }
}
