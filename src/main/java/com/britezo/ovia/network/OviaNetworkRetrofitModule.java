package com.britezo.ovia.network;

import com.britezo.ovia.data.network.INetworkInfoProvider;
import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class OviaNetworkRetrofitModule {

    public static Retrofit provideRetrofit(Moshi moshi, OkHttpClient okHttpClient,
            INetworkInfoProvider networkInfoProvider) {
        // Retrofit gets a new client derived from the injected one through newBuilder(),
        // retryOnConnectionFailure(false) and build(); the injected client is not the one passed
        // to Retrofit.
        OkHttpClient client = okHttpClient.newBuilder()
                                          .retryOnConnectionFailure(false)
                                          .build();

        // getServerUrl() is read only when Retrofit is built, so a later URL change needs a new
        // Retrofit. Retrofit rejects a base URL whose path does not end in '/'.
        return new Retrofit.Builder()
                .baseUrl(networkInfoProvider.getServerUrl())
                .client(client)
                .addCallAdapterFactory(new OviaCallAdapterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build();
    }
}
