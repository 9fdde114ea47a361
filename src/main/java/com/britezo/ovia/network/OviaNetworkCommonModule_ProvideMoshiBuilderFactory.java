/*
 * Supplies a Moshi.Builder with no dependencies. One shared factory instance serves every caller,
 * while each get() still returns a new builder from the module.
 */
package com.britezo.ovia.network;

import dagger.internal.Preconditions;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OviaNetworkCommonModule_ProvideMoshiBuilderFactory implements Factory<Moshi.Builder> {
  @Override
  public Moshi.Builder get() {
    return provideMoshiBuilder();
  }

  public static OviaNetworkCommonModule_ProvideMoshiBuilderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Moshi.Builder provideMoshiBuilder() {
    return Preconditions.checkNotNull(OviaNetworkCommonModule.provideMoshiBuilder());
  }

  /**
   * The holder class delays building the single instance until create() first touches it, relying
   * on class initialisation, which the JVM runs once.
   */
  private static final class InstanceHolder {
    private static final OviaNetworkCommonModule_ProvideMoshiBuilderFactory INSTANCE = new OviaNetworkCommonModule_ProvideMoshiBuilderFactory();
  }
}
