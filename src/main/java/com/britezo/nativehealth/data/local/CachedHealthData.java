package com.britezo.nativehealth.data.local;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.britezo.layoutapi.domain.model.Element;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * One cached health screen (table nhtable): the path it was loaded from (the key), when it was
 * stored, and its payload (tracking namespace, stacked elements and extra elements), as
 * HealthDao_Impl binds and reads the columns.
 */
@Entity(tableName = "nhtable")
public class CachedHealthData {

    @PrimaryKey
    @NonNull
    private final String path;

    private final ZonedDateTime dateTime;

    private final String cachedTrackingNamespace;

    private final List<Element> cachedStack;

    private final List<Element> cachedExtra;

    public CachedHealthData(@NonNull String path, ZonedDateTime dateTime, String cachedTrackingNamespace,
                            List<Element> cachedStack, List<Element> cachedExtra) {
        this.path = path;
        this.dateTime = dateTime;
        this.cachedTrackingNamespace = cachedTrackingNamespace;
        this.cachedStack = cachedStack;
        this.cachedExtra = cachedExtra;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public ZonedDateTime getDateTime() {
        return dateTime;
    }

    public String getCachedTrackingNamespace() {
        return cachedTrackingNamespace;
    }

    public List<Element> getCachedStack() {
        return cachedStack;
    }

    public List<Element> getCachedExtra() {
        return cachedExtra;
    }
}
