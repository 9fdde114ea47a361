/*
 * Exposes NetworkLoggingModule's interceptor for injection by delegating get() to the held module
 * instance. The result is marked @Nullable, so, unlike the other provider factories, nothing wraps
 * it in a null check.
 */
package com.britezo.ovia.network;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import okhttp3.Interceptor;

public final class NetworkLoggingModule_ProvideChuckInterceptorFactory implements Factory<Interceptor> {
  private final NetworkLoggingModule module;

  public NetworkLoggingModule_ProvideChuckInterceptorFactory(NetworkLoggingModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public Interceptor get() {
    return provideChuckInterceptor(module);
  }

  public static NetworkLoggingModule_ProvideChuckInterceptorFactory create(
      NetworkLoggingModule module) {
    return new NetworkLoggingModule_ProvideChuckInterceptorFactory(module);
  }

  @Nullable
  public static Interceptor provideChuckInterceptor(NetworkLoggingModule instance) {
    return instance.provideChuckInterceptor();
  }
}
