package com.britezo.ovia.data.network.interceptors;

import com.britezo.ovia.data.network.INetworkInfoProvider;

import f8.HiltGeneratedMarker;

public final class UserAgentInterceptor_Factory implements HiltGeneratedMarker {
  private final HiltGeneratedMarker networkProvider;

  public UserAgentInterceptor_Factory(HiltGeneratedMarker networkProvider) {
    this.networkProvider = networkProvider;
  }

  /**
   * Each call builds a new UserAgentInterceptor from a freshly resolved provider. Nothing is
   * cached here.
   */
  @Override
  public UserAgentInterceptor get() {
    return newInstance((INetworkInfoProvider) networkProvider.get());
  }

  public static UserAgentInterceptor_Factory create(
      HiltGeneratedMarker networkProvider) {
    return new UserAgentInterceptor_Factory(networkProvider);
  }

  /**
   * Usable without a factory instance, since no provider is involved.
   */
  public static UserAgentInterceptor newInstance(INetworkInfoProvider networkProvider) {
    return new UserAgentInterceptor(networkProvider);
  }
}
