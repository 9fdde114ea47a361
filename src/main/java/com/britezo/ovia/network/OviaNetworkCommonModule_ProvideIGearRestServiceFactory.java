/*
 * Provides IGearRestService for injection. get() pulls an OkHttpClient from its provider and
 * passes it to OviaNetworkCommonModule.provideIGearRestService. The result is wrapped in a check
 * that throws if the module returns null.
 */
package com.britezo.ovia.network;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OviaNetworkCommonModule_ProvideIGearRestServiceFactory implements Factory<IGearRestService> {
  private final Provider okHttpClientProvider;

  public OviaNetworkCommonModule_ProvideIGearRestServiceFactory(
      Provider okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public IGearRestService get() {
    // Every get() builds a new Retrofit and a new service, because the module creates them on each
    // call and nothing here caches them.
    return provideIGearRestService((OkHttpClient) okHttpClientProvider.get());
  }

  public static OviaNetworkCommonModule_ProvideIGearRestServiceFactory create(
      Provider okHttpClientProvider) {
    return new OviaNetworkCommonModule_ProvideIGearRestServiceFactory(okHttpClientProvider);
  }

  public static IGearRestService provideIGearRestService(OkHttpClient okHttpClient) {
    // The result is routed through Preconditions.checkNotNull because this binding is not declared
    // @Nullable.
    return Preconditions.checkNotNull(OviaNetworkCommonModule.provideIGearRestService(okHttpClient));
  }
}
