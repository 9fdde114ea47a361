/*
 * Builds an OviaRepository around an OviaRestService. get() takes a service from the provider each
 * time and newInstance wraps it, so every get() yields a new repository object.
 */
package com.britezo.ovia.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OviaRepository_Factory implements Factory<OviaRepository> {
  private final Provider<OviaRestService> restServiceProvider;

  public OviaRepository_Factory(final Provider<OviaRestService> restServiceProvider) {
    this.restServiceProvider = restServiceProvider;
  }

  @Override
  public OviaRepository get() {
    return newInstance(restServiceProvider.get());
  }

  public static OviaRepository_Factory create(
      final Provider<OviaRestService> restServiceProvider) {
    return new OviaRepository_Factory(restServiceProvider);
  }

  public static OviaRepository newInstance(final OviaRestService restService) {
    return new OviaRepository(restService);
  }
}
