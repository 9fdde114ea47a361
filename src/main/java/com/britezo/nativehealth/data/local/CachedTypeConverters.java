/*
 * Converts List<Element> values to and from JSON text for the cache columns, using one shared
 * Moshi adapter that has DynamicElementAdapter registered for the element list.
 */
package com.britezo.nativehealth.data.local;

import com.google.common.reflect.TypeToken;
import com.britezo.layoutapi.data.DynamicElementAdapter;
import com.britezo.layoutapi.domain.model.Element;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

abstract class CachedTypeConverters {

    private static final Type listType = new TypeToken<List<Element>>() {
    }.getType();

    private static final Moshi moshi = new Moshi.Builder().add(
            listType,
            new DynamicElementAdapter()
    ).add(new KotlinJsonAdapterFactory()).build();

    /**
     * The adapter is raw, so toJson accepts any List and the result of fromJson needs a cast.
     */
    private static final JsonAdapter listAdapter = moshi.adapter(listType);

    public static String toJson(List value) {
        return listAdapter.toJson(value);
    }

    /**
     * A null column and an IOException from malformed JSON both give an empty list, and the
     * IOException case also logs the raw text. Other exceptions propagate.
     */
    public static List fromJson(String value) {
        if (value == null) {
            return Collections.emptyList();
        }
        try {
            return (List) listAdapter.fromJson(value);
        } catch (IOException e) {
            Timber.e(e, "Parsing failed for data: %s", value);
            return Collections.emptyList();
        }
    }
}
