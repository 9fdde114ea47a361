/*
 * Supplies an OkHttpClient for injection. On each get() it pulls a UserAgentInterceptor from its
 * provider and passes it to OviaDataNetworkModule.INSTANCE.provideOkHttpClient. The static create
 * and provideOkHttpClient methods let callers build the factory, or produce a client, without
 * holding an instance.
 */
package com.britezo.ovia.data.network.di;

import dagger.internal.Preconditions;

import com.britezo.ovia.data.network.interceptors.UserAgentInterceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OviaDataNetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider userAgentInterceptorProvider;

  public OviaDataNetworkModule_ProvideOkHttpClientFactory(
      Provider userAgentInterceptorProvider) {
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is cached here, so every get() asks the provider again and calls the module again.
    return provideOkHttpClient((UserAgentInterceptor) userAgentInterceptorProvider.get());
  }

  public static OviaDataNetworkModule_ProvideOkHttpClientFactory create(
      Provider userAgentInterceptorProvider) {
    return new OviaDataNetworkModule_ProvideOkHttpClientFactory(userAgentInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(UserAgentInterceptor userAgentInterceptor) {
    // The result is passed through Preconditions.checkNotNull because this binding is not declared
    // @Nullable.
    return Preconditions.checkNotNull(OviaDataNetworkModule.INSTANCE.provideOkHttpClient(userAgentInterceptor));
  }
}
