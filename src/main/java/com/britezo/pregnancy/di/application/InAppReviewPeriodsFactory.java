/*
 * Supplies the InAppReviewPeriods from PregnancyApplicationModule.INSTANCE to the dependency
 * graph, with Preconditions.checkNotNull raising an exception for a null value.
 */
package com.britezo.pregnancy.di.application;

import com.britezo.ovia.timeline.datasource.InAppReviewPeriods;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class InAppReviewPeriodsFactory implements Factory {
  public static InAppReviewPeriods provideInAppReviewPeriods() {
    return (InAppReviewPeriods) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getInAppReviewPeriods());
  }
}
