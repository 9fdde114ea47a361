/*
 * Returns a ProviderService obtained by passing the injected OkHttpClient to
 * ProviderDirectoryRepositoryModule.INSTANCE, with Preconditions.checkNotNull throwing if the
 * module gives back null.
 */
package com.britezo.providerdirectory.datasource.di;

import okhttp3.OkHttpClient;

import provider.network.ProviderService;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ProviderDirectoryRepositoryFactory implements Factory {
  public static ProviderService provideProviderDirectoryRepository(OkHttpClient okHttpClient) {
    return (ProviderService) Preconditions.checkNotNull(ProviderDirectoryRepositoryModule.INSTANCE.getProviderService(okHttpClient));
  }
}
