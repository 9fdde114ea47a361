package com.britezo.ovia.network;

import Q7.ClassLookup;

import com.squareup.moshi.Moshi;

import f8.HiltGeneratedMarker;

/**
 * Stateless, so create() hands out one shared instance, while get() still returns a new Builder on
 * each call.
 */
public final class OviaNetworkCommonModule_ProvideMoshiBuilderFactory implements HiltGeneratedMarker {
  @Override
  public Moshi.Builder get() {
    return provideMoshiBuilder();
  }

  public static OviaNetworkCommonModule_ProvideMoshiBuilderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Moshi.Builder provideMoshiBuilder() {
    return (Moshi.Builder) ClassLookup.checkNotNull(OviaNetworkCommonModule.provideMoshiBuilder());
  }

  /**
   * Class initialisation makes INSTANCE lazy and thread-safe without explicit locking.
   */
  private static final class InstanceHolder {
    private static final OviaNetworkCommonModule_ProvideMoshiBuilderFactory INSTANCE = new OviaNetworkCommonModule_ProvideMoshiBuilderFactory();
  }
}
