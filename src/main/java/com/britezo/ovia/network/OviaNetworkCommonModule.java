/*
 * Builds the shared networking pieces: a Moshi builder with custom adapters, a TLS-restricted
 * OkHttp client that carries the app interceptor, a separate disk-cached client for Picasso, and
 * Retrofit services. IOviaRestService comes from an injected Retrofit. IGearRestService builds its
 * own Retrofit and Moshi on top of the shared client, with a base URL that a system property can
 * override.
 */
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

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

public class OviaNetworkCommonModule {

    public static final String PICASSO_CLIENT = "picassoClient";
    private static final String PICASSO_CACHE_DIR = "picasso";
    /** JVM setting that points the events ("gear") service elsewhere, e.g. at a local server. */
    public static final String EVENTS_URL_PROPERTY = "pregnancy.events.url";

    /**
     * Adapters added with add are tried in the order listed. addLast places the reflective
     * KotlinJsonAdapterFactory after all of them, so it only handles types that nothing earlier
     * claims.
     */
    static Moshi.Builder provideMoshiBuilder() {
        return new Moshi.Builder()
                .add(Integer.class, new IntegerBooleanAdapter())
                .add(PropertiesStatus.class, new PropertyUpdateStatusAdapter())
                .add(new UpdatableAdapter())
                .add(ChangePasswordUpdate.class, new SecureUpdatableAdapter())
                .add(SecureUserAuthenticationInfo.class, new SecureUpdatableAdapter())
                .add(new VideoPlayMilestones.VideoPlayMilestonesAdapter())
                .add(new BlockAdapter())
                .add(new LogDataSearchResponseAdapter())
                .addLast(new KotlinJsonAdapterFactory());
    }

    static OkHttpClient provideOkHttpClient(OviaInterceptor oviaInterceptor, @Nullable Interceptor chuckInterceptor) {
        // Only TLS 1.2 with these ECDHE and DHE suites is offered. Because this is the sole
        // connection spec, plain http URLs and servers without these settings fail instead of
        // falling back.
        final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        // Application interceptors run in the order they are added, so OviaInterceptor sees each
        // request first and the optional interceptor sees it last.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(spec))
                .addInterceptor(oviaInterceptor)
                .addInterceptor(new SentryOkHttpInterceptor());
        // NetworkLoggingModule supplies null here, in which case the client has just the two
        // interceptors.
        if (chuckInterceptor != null) {
            builder.addInterceptor(chuckInterceptor);
        }
        return builder.build();
    }


    static OkHttpClient providePicassoClient(OkHttpClient okHttpClient, UserAgentInterceptor userAgentInterceptor, Context appContext) {
        // set up disk cache for PICASSO
        final File directory = new File(appContext.getCacheDir(), PICASSO_CACHE_DIR);
        // The cache size is 50 × 1024 × 1024 = 52,428,800 bytes, kept in the picasso folder of the
        // app cache dir. The long literal keeps the product in long arithmetic.
        final Cache picassoCache = new Cache(directory, 50L * 1024 * 1024);

        // Only the connection pool is shared; this builder starts from defaults, so the main
        // client's interceptors and TLS spec are not copied. ImageCacheHeaderInterceptor is a
        // network interceptor, so it sees responses before the cache stores them.
        return new OkHttpClient.Builder()
                .connectionPool(okHttpClient.connectionPool())
                .cache(picassoCache)
                .addNetworkInterceptor(new ImageCacheHeaderInterceptor())
                .addNetworkInterceptor(new SentryOkHttpInterceptor())
                .addInterceptor(userAgentInterceptor)
                .build();
    }

    static IOviaRestService provideIOviaRestService(Retrofit retrofit) {
        return retrofit.create(IOviaRestService.class);
    }

    static IGearRestService provideIGearRestService(OkHttpClient okHttpClient) {
        // This Moshi has only the Updatable adapter, not the ones from provideMoshiBuilder.
        Moshi moshi = new Moshi.Builder()
                .add(Updatable.class, new UpdatableAdapter()).build();

        // Retrofit requires the base URL, including any value from the system property, to end in
        // '/', or the build throws.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(EVENTS_URL_PROPERTY, "https://events.service.example/"))
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build().create(IGearRestService.class);
    }

}
