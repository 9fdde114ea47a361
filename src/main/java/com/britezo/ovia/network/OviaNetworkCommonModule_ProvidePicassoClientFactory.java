package com.britezo.ovia.network;

import checks.ClassLookup;

import android.content.Context;

import com.britezo.ovia.data.network.interceptors.UserAgentInterceptor;

import providers.HiltGeneratedMarker;

import okhttp3.OkHttpClient;

/**
 * Second OkHttpClient binding, built on top of another injected OkHttpClient plus the user agent
 * interceptor and a context.
 */
public final class OviaNetworkCommonModule_ProvidePicassoClientFactory implements HiltGeneratedMarker<OkHttpClient> {
  private final HiltGeneratedMarker<OkHttpClient> okHttpClientProvider;

  private final HiltGeneratedMarker<UserAgentInterceptor> userAgentInterceptorProvider;

  private final HiltGeneratedMarker<Context> contextProvider;

  public OviaNetworkCommonModule_ProvidePicassoClientFactory(
      final HiltGeneratedMarker<OkHttpClient> okHttpClientProvider,
      final HiltGeneratedMarker<UserAgentInterceptor> userAgentInterceptorProvider,
      final HiltGeneratedMarker<Context> contextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are resolved on every call, in the order providePicassoClient expects: base
    // client, user agent interceptor, then context.
    return providePicassoClient(okHttpClientProvider.get(), userAgentInterceptorProvider.get(), contextProvider.get());
  }

  public static OviaNetworkCommonModule_ProvidePicassoClientFactory create(
      final HiltGeneratedMarker<OkHttpClient> okHttpClientProvider,
      final HiltGeneratedMarker<UserAgentInterceptor> userAgentInterceptorProvider,
      final HiltGeneratedMarker<Context> contextProvider) {
    return new OviaNetworkCommonModule_ProvidePicassoClientFactory(okHttpClientProvider, userAgentInterceptorProvider, contextProvider);
  }

  public static OkHttpClient providePicassoClient(final OkHttpClient okHttpClient,
      final UserAgentInterceptor userAgentInterceptor, final Context applicationContext) {
    // Static path that needs no factory instance. The result goes through checkNotNull before it
    // is returned.
    return ClassLookup.checkNotNull(OviaNetworkCommonModule.providePicassoClient(okHttpClient, userAgentInterceptor, applicationContext));
  }
}
