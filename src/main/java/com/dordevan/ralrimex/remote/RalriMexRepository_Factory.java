/*
 * Dagger factory that builds a RalriMexRepository from a provided RalriMexRestService.
 */
package com.dordevan.ralrimex.remote;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RalriMexRepository_Factory implements Factory<RalriMexRepository> {
  /**
   * Read on every get, so the repository's service is whatever the provider's scope supplies at
   * that moment.
   */
  private final Provider<RalriMexRestService> restServiceProvider;

  public RalriMexRepository_Factory(Provider<RalriMexRestService> restServiceProvider) {
    this.restServiceProvider = restServiceProvider;
  }

  @Override
  public RalriMexRepository get() {
    // Each call fetches the service again and builds a new repository.
    return newInstance(restServiceProvider.get());
  }

  public static RalriMexRepository_Factory create(
      Provider<RalriMexRestService> restServiceProvider) {
    return new RalriMexRepository_Factory(restServiceProvider);
  }

  /**
   * Static path for callers that already hold a service; the provider is bypassed.
   */
  public static RalriMexRepository newInstance(RalriMexRestService restService) {
    return new RalriMexRepository(restService);
  }
}
