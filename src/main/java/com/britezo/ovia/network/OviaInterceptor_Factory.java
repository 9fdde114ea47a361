/*
 * Builds OviaInterceptor instances for injection. get() pulls an INetworkInfoProvider, an
 * AppPreferences and a Moshi from three providers, casts each one, and passes them in that order
 * to newInstance, which calls the constructor. create builds the factory from the same three
 * providers without resolving them.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.data.network.INetworkInfoProvider;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.main.AppPreferences;

public final class OviaInterceptor_Factory implements Factory<OviaInterceptor> {
  private final Provider providerProvider;

  private final Provider configurationProvider;

  private final Provider moshiProvider;

  public OviaInterceptor_Factory(Provider providerProvider,
      Provider configurationProvider,
      Provider moshiProvider) {
    this.providerProvider = providerProvider;
    this.configurationProvider = configurationProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public OviaInterceptor get() {
    // Each get() resolves all three providers again and builds a new interceptor. A cast throws
    // ClassCastException if a provider returns another type.
    return newInstance((INetworkInfoProvider) providerProvider.get(),
        (AppPreferences) configurationProvider.get(), (Moshi) moshiProvider.get());
  }

  public static OviaInterceptor_Factory create(
      Provider providerProvider,
      Provider configurationProvider,
      Provider moshiProvider) {
    return new OviaInterceptor_Factory(providerProvider, configurationProvider, moshiProvider);
  }

  public static OviaInterceptor newInstance(INetworkInfoProvider provider,
      AppPreferences configuration, Moshi moshi) {
    return new OviaInterceptor(provider, configuration, moshi);
  }
}
