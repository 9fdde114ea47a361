package com.britezo.pregnancy.di.application;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class HelpshiftWrapperFactory implements HiltGeneratedMarker {
  /**
   * The wrapper is obtained from the PregnancyApplicationModule singleton and takes no
   * dependencies.
   */
  public static HelpshiftWrapper provideHelpshiftWrapper() {
    return (HelpshiftWrapper) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getHelpshiftWrapper());
  }
}
