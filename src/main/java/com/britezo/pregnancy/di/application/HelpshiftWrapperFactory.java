/*
 * Provides the HelpshiftWrapper held by the application module singleton, needing no arguments,
 * and a null wrapper throws via checkNotNull.
 */
package com.britezo.pregnancy.di.application;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class HelpshiftWrapperFactory implements Factory {
  public static HelpshiftWrapper provideHelpshiftWrapper() {
    return (HelpshiftWrapper) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getHelpshiftWrapper());
  }
}
