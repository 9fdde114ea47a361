/*
 * Supplies the AlchemerInfo held by the PregnancyApplicationModule singleton, with
 * Preconditions.checkNotNull turning a null value into an exception.
 */
package com.britezo.pregnancy.di.application;

import com.britezo.ovia.model.AlchemerInfo;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AlchemerInfoFactory implements Factory {
  public static AlchemerInfo provideAlchemerInfo() {
    return (AlchemerInfo) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAlchemerInfo());
  }
}
