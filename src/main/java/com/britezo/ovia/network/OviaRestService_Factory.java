/*
 * Builds an OviaRestService from four dependencies: app preferences, network info, and the two
 * REST interfaces. get() pulls each one from its provider in declaration order. newInstance then
 * hands them positionally to the OviaRestService constructor, so each get() creates a new service.
 * newInstance can also be called directly with ready-made values.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.data.network.INetworkInfoProvider;

import app.main.AppPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OviaRestService_Factory implements Factory<OviaRestService> {
  /**
   * The AppPreferences provider is named configurationProvider, and its value reaches the service
   * as the configuration argument.
   */
  private final Provider<AppPreferences> configurationProvider;

  private final Provider<INetworkInfoProvider> networkInfoProvider;

  private final Provider<IOviaRestService> oviaRestServiceProvider;

  private final Provider<IGearRestService> gearRestServiceProvider;

  public OviaRestService_Factory(final Provider<AppPreferences> configurationProvider,
      final Provider<INetworkInfoProvider> networkInfoProvider,
      final Provider<IOviaRestService> oviaRestServiceProvider,
      final Provider<IGearRestService> gearRestServiceProvider) {
    this.configurationProvider = configurationProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.oviaRestServiceProvider = oviaRestServiceProvider;
    this.gearRestServiceProvider = gearRestServiceProvider;
  }

  @Override
  public OviaRestService get() {
    return newInstance(configurationProvider.get(), networkInfoProvider.get(), oviaRestServiceProvider.get(), gearRestServiceProvider.get());
  }

  public static OviaRestService_Factory create(
      final Provider<AppPreferences> configurationProvider,
      final Provider<INetworkInfoProvider> networkInfoProvider,
      final Provider<IOviaRestService> oviaRestServiceProvider,
      final Provider<IGearRestService> gearRestServiceProvider) {
    return new OviaRestService_Factory(configurationProvider, networkInfoProvider, oviaRestServiceProvider, gearRestServiceProvider);
  }

  public static OviaRestService newInstance(final AppPreferences configuration,
      final INetworkInfoProvider networkInfoProvider, final IOviaRestService oviaRestService,
      final IGearRestService gearRestService) {
    // Argument order must match the constructor's parameters: preferences, network info,
    // IOviaRestService, IGearRestService.
    return new OviaRestService(configuration, networkInfoProvider, oviaRestService, gearRestService);
  }
}
