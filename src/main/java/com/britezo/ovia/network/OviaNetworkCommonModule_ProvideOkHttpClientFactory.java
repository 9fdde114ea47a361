/*
 * Supplies an OkHttpClient to Dagger's object graph. Each get() pulls one OviaInterceptor and one
 * Interceptor from the two providers and passes them to
 * OviaNetworkCommonModule.provideOkHttpClient. The factory keeps no instance of its own, so every
 * get() calls the module method again. create() builds the factory from providers, and the static
 * provideOkHttpClient lets code call the module method directly without Providers.
 */
package com.britezo.ovia.network;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OviaNetworkCommonModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OviaInterceptor> oviaInterceptorProvider;

  private final Provider<Interceptor> chuckInterceptorProvider;

  public OviaNetworkCommonModule_ProvideOkHttpClientFactory(
      final Provider<OviaInterceptor> oviaInterceptorProvider,
      final Provider<Interceptor> chuckInterceptorProvider) {
    this.oviaInterceptorProvider = oviaInterceptorProvider;
    this.chuckInterceptorProvider = chuckInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(oviaInterceptorProvider.get(), chuckInterceptorProvider.get());
  }

  public static OviaNetworkCommonModule_ProvideOkHttpClientFactory create(
      final Provider<OviaInterceptor> oviaInterceptorProvider,
      final Provider<Interceptor> chuckInterceptorProvider) {
    return new OviaNetworkCommonModule_ProvideOkHttpClientFactory(oviaInterceptorProvider, chuckInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(final OviaInterceptor oviaInterceptor,
      final Interceptor chuckInterceptor) {
    // checkNotNull throws NullPointerException if the module returns null, so a null client never
    // reaches code that injects OkHttpClient.
    return Preconditions.checkNotNull(OviaNetworkCommonModule.provideOkHttpClient(oviaInterceptor, chuckInterceptor));
  }
}
