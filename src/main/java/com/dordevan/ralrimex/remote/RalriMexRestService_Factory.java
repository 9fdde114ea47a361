/*
 * Dagger factory that builds a RalriMexRestService from a provided Retrofit instance.
 */
package com.dordevan.ralrimex.remote;

import dagger.internal.Factory;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RalriMexRestService_Factory implements Factory<RalriMexRestService> {
  /**
   * Read on every get, so each service gets whatever Retrofit the provider's scope yields.
   */
  private final Provider<Retrofit> retrofitProvider;

  public RalriMexRestService_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RalriMexRestService get() {
    // Each call fetches Retrofit again and builds a new service.
    return newInstance(retrofitProvider.get());
  }

  public static RalriMexRestService_Factory create(Provider<Retrofit> retrofitProvider) {
    return new RalriMexRestService_Factory(retrofitProvider);
  }

  /**
   * Static path for callers that already hold a Retrofit; the provider is bypassed.
   */
  public static RalriMexRestService newInstance(Retrofit retrofit) {
    return new RalriMexRestService(retrofit);
  }
}
