package com.britezo.pregnancy.di.application;

import com.britezo.ovia.timeline.datasource.InAppReviewPeriods;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class InAppReviewPeriodsFactory implements HiltGeneratedMarker {
  /**
   * The review periods come from the PregnancyApplicationModule singleton, with no inputs needed.
   */
  public static InAppReviewPeriods provideInAppReviewPeriods() {
    return (InAppReviewPeriods) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getInAppReviewPeriods());
  }
}
