/*
 * Builds UserAgentInterceptor instances for injection. get() pulls an INetworkInfoProvider from
 * the held provider and passes it to newInstance, which calls the constructor directly.
 */
package com.britezo.ovia.data.network.interceptors;

import com.britezo.ovia.data.network.INetworkInfoProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserAgentInterceptor_Factory implements Factory<UserAgentInterceptor> {
  private final Provider<INetworkInfoProvider> networkProvider;

  public UserAgentInterceptor_Factory(Provider<INetworkInfoProvider> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public UserAgentInterceptor get() {
    // Every get() yields a new interceptor, built with whatever instance the Provider returns at
    // that moment.
    return newInstance(networkProvider.get());
  }

  public static UserAgentInterceptor_Factory create(
      Provider<INetworkInfoProvider> networkProvider) {
    return new UserAgentInterceptor_Factory(networkProvider);
  }

  public static UserAgentInterceptor newInstance(INetworkInfoProvider networkProvider) {
    return new UserAgentInterceptor(networkProvider);
  }
}
