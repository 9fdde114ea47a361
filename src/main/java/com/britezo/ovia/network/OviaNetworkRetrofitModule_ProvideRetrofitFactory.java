/*
 * Supplies the Retrofit instance. get() fetches a Moshi, an OkHttpClient and an
 * INetworkInfoProvider and passes them to OviaNetworkRetrofitModule.provideRetrofit. That method
 * derives a client with retryOnConnectionFailure(false), takes the base URL from getServerUrl(),
 * and installs OviaCallAdapterFactory and a Moshi converter. Because the server URL is read while
 * the Retrofit is built, each Retrofit returned by get() uses the URL current at that moment.
 */
package com.britezo.ovia.network;

import dagger.internal.Preconditions;

import com.britezo.ovia.data.network.INetworkInfoProvider;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class OviaNetworkRetrofitModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<INetworkInfoProvider> networkInfoProvider;

  public OviaNetworkRetrofitModule_ProvideRetrofitFactory(
      final Provider<Moshi> moshiProvider,
      final Provider<OkHttpClient> okHttpClientProvider,
      final Provider<INetworkInfoProvider> networkInfoProvider) {
    this.moshiProvider = moshiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.networkInfoProvider = networkInfoProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(moshiProvider.get(), okHttpClientProvider.get(), networkInfoProvider.get());
  }

  public static OviaNetworkRetrofitModule_ProvideRetrofitFactory create(
      final Provider<Moshi> moshiProvider,
      final Provider<OkHttpClient> okHttpClientProvider,
      final Provider<INetworkInfoProvider> networkInfoProvider) {
    return new OviaNetworkRetrofitModule_ProvideRetrofitFactory(moshiProvider, okHttpClientProvider, networkInfoProvider);
  }

  public static Retrofit provideRetrofit(final Moshi moshi, final OkHttpClient okHttpClient,
      final INetworkInfoProvider networkInfoProvider) {
    // A null Retrofit from the module is rejected with NullPointerException rather than returned.
    return Preconditions.checkNotNull(OviaNetworkRetrofitModule.provideRetrofit(moshi, okHttpClient, networkInfoProvider));
  }
}
