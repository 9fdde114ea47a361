/*
 * Builds the Room cache database and the Retrofit HealthApi, whose JSON passes through a Moshi
 * instance with custom adapters.
 */
package com.britezo.nativehealth.data.di;

import android.content.Context;

import androidx.room.Room;

import com.google.common.reflect.TypeToken;
import com.britezo.layoutapi.data.DynamicElementAdapter;
import com.britezo.layoutapi.domain.model.Element;
import com.britezo.nativehealth.data.local.HealthDatabase;
import com.britezo.ovia.data.network.PropertyUpdateStatusAdapter;
import com.britezo.ovia.data.network.update.UpdatableAdapter;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.OviaCallAdapterFactory;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import api.HealthApi;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class NativeHealthDataSourceModule {

    /**
     * With destructive fallback, a schema version change that has no migration drops and recreates
     * the table, losing cached rows instead of failing the open.
     */
    static HealthDatabase buildDatabase(Context context) {
        return Room
                .databaseBuilder(
                        context,
                        HealthDatabase.class,
                        "nativehealthcache.db"
                )
                .fallbackToDestructiveMigration()
                .build();
    }

    static HealthApi buildApi(OkHttpClient okHttpClient) {
        // The anonymous TypeToken subclass keeps List<Element> as a runtime Type, so
        // DynamicElementAdapter binds to exactly that list type.
        Type listType = new TypeToken<List<Element>>() {
        }.getType();
        // Moshi consults adapters in the order added, so these specific adapters win over the
        // reflective KotlinJsonAdapterFactory placed last.
        Moshi moshi = new Moshi.Builder().add(new UpdatableAdapter())
                .add(PropertiesStatus.class, new PropertyUpdateStatusAdapter())
                .add(listType, new DynamicElementAdapter())
                .add(new KotlinJsonAdapterFactory())
                .build();
        // Retrofit picks the first call adapter factory that accepts a return type, so
        // OviaCallAdapterFactory is tried before RxJava2CallAdapterFactory.
        return new Retrofit.Builder()
                .baseUrl("https://api.health.example/v2/")
                .client(okHttpClient)
                .addCallAdapterFactory(new OviaCallAdapterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(HealthApi.class);
    }
}
