package com.britezo.pregnancy.di.application;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class PregnancyAppStringFactory implements HiltGeneratedMarker {
  /**
   * Takes no inputs. The string comes from the PregnancyApplicationModule singleton.
   */
  public static String provideAppString() {
    return (String) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppString());
  }
}
