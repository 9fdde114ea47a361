package com.britezo.ovia.network;

import android.content.Context;

import androidx.annotation.Nullable;

import com.britezo.ovia.data.model.logpage.LogDataSearchResponseAdapter;
import com.britezo.ovia.data.model.video.VideoPlayMilestones;
import com.britezo.ovia.data.network.ImageCacheHeaderInterceptor;
import com.britezo.ovia.data.network.IntegerBooleanAdapter;
import com.britezo.ovia.data.network.PropertyUpdateStatusAdapter;
import com.britezo.ovia.data.network.interceptors.UserAgentInterceptor;
import com.britezo.ovia.data.network.update.ChangePasswordUpdate;
import com.britezo.ovia.data.network.update.SecureUpdatableAdapter;
import com.britezo.ovia.data.network.update.SecureUserAuthenticationInfo;
import com.britezo.ovia.data.network.update.UpdatableAdapter;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.update.Updatable;
import com.squareup.moshi.Moshi;

import io.sentry.android.okhttp.SentryOkHttpInterceptor;

import java.io.File;
import java.util.Collections;

import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import y7.JsonAdapterFactory;

public class OviaNetworkCommonModule {

    public static final String PICASSO_CLIENT = "picassoClient";
    private static final String PICASSO_CACHE_DIR = "picasso";

    /**
     * Returns an unbuilt Builder, so each caller decides when to build and can register further
     * adapters first.
     */
    static Moshi.Builder provideMoshiBuilder() {
        return new Moshi.Builder()
                .c(Integer.class, new IntegerBooleanAdapter())
                .c(PropertiesStatus.class, new PropertyUpdateStatusAdapter())
                .b(new UpdatableAdapter())
                .c(ChangePasswordUpdate.class, new SecureUpdatableAdapter())
                .c(SecureUserAuthenticationInfo.class, new SecureUpdatableAdapter())
                .b(new VideoPlayMilestones.VideoPlayMilestonesAdapter())
                .b(new BlockAdapter())
                .b(new LogDataSearchResponseAdapter())
                .d(new JsonAdapterFactory());
    }

    static OkHttpClient provideOkHttpClient(OviaInterceptor oviaInterceptor, @Nullable Interceptor chuckInterceptor) {
        // Only this spec is passed, so connections are limited to TLS 1.2 with the listed suites.
        // With no cleartext spec, plain http URLs are refused.
        final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.i)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.a1,
                        CipherSuite.e1,
                        CipherSuite.W0,
                        CipherSuite.L0,
                        CipherSuite.f1,
                        CipherSuite.X0,
                        CipherSuite.M0)
                .a();

        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(spec))
                .a(oviaInterceptor)
                .a(new SentryOkHttpInterceptor())
                .c();
    }


    static OkHttpClient providePicassoClient(OkHttpClient okHttpClient, UserAgentInterceptor userAgentInterceptor, Context appContext) {
        // set up disk cache for PICASSO
        final File directory = new File(appContext.getCacheDir(), PICASSO_CACHE_DIR);
        // 50L * 1024 * 1024 = 52,428,800 bytes (50 MiB) of disk cache under the app cache
        // directory, which Android may clear when storage runs low.
        final Cache picassoCache = new Cache(directory, 50L * 1024 * 1024);

        // Builds a separate client, so the cache set here never applies to okHttpClient itself.
        return new OkHttpClient.Builder()
                .g(okHttpClient.k())
                .cache(picassoCache)
                .b(new ImageCacheHeaderInterceptor())
                .b(new SentryOkHttpInterceptor())
                .a(userAgentInterceptor)
                .c();
    }

    static IOviaRestService provideIOviaRestService(Retrofit retrofit) {
        return retrofit.create(IOviaRestService.class);
    }

    static IGearRestService provideIGearRestService(OkHttpClient okHttpClient) {
        // Uses its own Moshi with only UpdatableAdapter, so adapters from provideMoshiBuilder do
        // not apply to this service.
        Moshi moshi = new Moshi.Builder()
                .c(Updatable.class, new UpdatableAdapter()).build();

        return new Retrofit.Builder()
                .baseUrl("https://events.service.example/")
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build().create(IGearRestService.class);
    }

}
