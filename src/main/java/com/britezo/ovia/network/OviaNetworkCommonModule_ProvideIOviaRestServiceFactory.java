/*
 * Provides IOviaRestService for injection by fetching a Retrofit from its provider and letting the
 * module create the service from it. Preconditions.checkNotNull turns a null service into an
 * immediate exception rather than a later failure.
 */
package com.britezo.ovia.network;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OviaNetworkCommonModule_ProvideIOviaRestServiceFactory implements Factory<IOviaRestService> {
  private final Provider retrofitProvider;

  public OviaNetworkCommonModule_ProvideIOviaRestServiceFactory(
      Provider retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IOviaRestService get() {
    // Each get() calls retrofit.create again on the Retrofit the provider currently returns.
    return provideIOviaRestService((Retrofit) retrofitProvider.get());
  }

  public static OviaNetworkCommonModule_ProvideIOviaRestServiceFactory create(
      Provider retrofitProvider) {
    return new OviaNetworkCommonModule_ProvideIOviaRestServiceFactory(retrofitProvider);
  }

  public static IOviaRestService provideIOviaRestService(Retrofit retrofit) {
    return Preconditions.checkNotNull(OviaNetworkCommonModule.provideIOviaRestService(retrofit));
  }
}
