package com.britezo.providerdirectory.datasource.di;

import okhttp3.OkHttpClient;

import provider.network.ProviderService;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class ProviderDirectoryRepositoryFactory implements HiltGeneratedMarker {
  /**
   * Despite the method name, this returns a ProviderService that the module builds from the given
   * OkHttpClient.
   */
  public static ProviderService provideProviderDirectoryRepository(OkHttpClient okHttpClient) {
    return (ProviderService) ClassLookup.checkNotNull(ProviderDirectoryRepositoryModule.INSTANCE.getProviderService(okHttpClient));
  }
}
