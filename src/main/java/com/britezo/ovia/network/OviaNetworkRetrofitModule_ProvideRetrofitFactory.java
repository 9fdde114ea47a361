package com.britezo.ovia.network;

import checks.ClassLookup;

import com.britezo.ovia.data.network.INetworkInfoProvider;
import com.squareup.moshi.Moshi;

import providers.HiltGeneratedMarker;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Supplies Retrofit. Nothing is cached, so each get() builds a new Retrofit with its own derived
 * client.
 */
public final class OviaNetworkRetrofitModule_ProvideRetrofitFactory implements HiltGeneratedMarker<Retrofit> {
  private final HiltGeneratedMarker<Moshi> moshiProvider;

  private final HiltGeneratedMarker<OkHttpClient> okHttpClientProvider;

  private final HiltGeneratedMarker<INetworkInfoProvider> networkInfoProvider;

  public OviaNetworkRetrofitModule_ProvideRetrofitFactory(
      final HiltGeneratedMarker<Moshi> moshiProvider,
      final HiltGeneratedMarker<OkHttpClient> okHttpClientProvider,
      final HiltGeneratedMarker<INetworkInfoProvider> networkInfoProvider) {
    this.moshiProvider = moshiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.networkInfoProvider = networkInfoProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are resolved in the order provideRetrofit takes them: Moshi, client, then network
    // info.
    return provideRetrofit(moshiProvider.get(), okHttpClientProvider.get(), networkInfoProvider.get());
  }

  public static OviaNetworkRetrofitModule_ProvideRetrofitFactory create(
      final HiltGeneratedMarker<Moshi> moshiProvider,
      final HiltGeneratedMarker<OkHttpClient> okHttpClientProvider,
      final HiltGeneratedMarker<INetworkInfoProvider> networkInfoProvider) {
    return new OviaNetworkRetrofitModule_ProvideRetrofitFactory(moshiProvider, okHttpClientProvider, networkInfoProvider);
  }

  public static Retrofit provideRetrofit(final Moshi moshi, final OkHttpClient okHttpClient,
      final INetworkInfoProvider networkInfoProvider) {
    // Static path that needs no factory instance. The module result goes through checkNotNull
    // before it is returned.
    return ClassLookup.checkNotNull(OviaNetworkRetrofitModule.provideRetrofit(moshi, okHttpClient, networkInfoProvider));
  }
}
