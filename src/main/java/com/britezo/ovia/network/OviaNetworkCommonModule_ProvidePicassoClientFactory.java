/*
 * Supplies a second OkHttpClient binding named for Picasso. It is built from three inputs: an
 * OkHttpClient from another binding, a UserAgentInterceptor and a Context. get() fetches all three
 * from their providers on every call and passes them, in that order, to
 * OviaNetworkCommonModule.providePicassoClient. The static providePicassoClient accepts the same
 * three values directly, without Providers.
 */
package com.britezo.ovia.network;

import dagger.internal.Preconditions;

import android.content.Context;

import com.britezo.ovia.data.network.interceptors.UserAgentInterceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OviaNetworkCommonModule_ProvidePicassoClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<Context> contextProvider;

  public OviaNetworkCommonModule_ProvidePicassoClientFactory(
      final Provider<OkHttpClient> okHttpClientProvider,
      final Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      final Provider<Context> contextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are asked in argument order, so the base OkHttpClient is obtained before the
    // user-agent interceptor and the context.
    return providePicassoClient(okHttpClientProvider.get(), userAgentInterceptorProvider.get(), contextProvider.get());
  }

  public static OviaNetworkCommonModule_ProvidePicassoClientFactory create(
      final Provider<OkHttpClient> okHttpClientProvider,
      final Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      final Provider<Context> contextProvider) {
    return new OviaNetworkCommonModule_ProvidePicassoClientFactory(okHttpClientProvider, userAgentInterceptorProvider, contextProvider);
  }

  public static OkHttpClient providePicassoClient(final OkHttpClient okHttpClient,
      final UserAgentInterceptor userAgentInterceptor, final Context applicationContext) {
    // The module receives whatever Context the graph binds, under the name applicationContext.
    // checkNotNull turns a null result into a NullPointerException.
    return Preconditions.checkNotNull(OviaNetworkCommonModule.providePicassoClient(okHttpClient, userAgentInterceptor, applicationContext));
  }
}
