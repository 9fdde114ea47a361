/*
 * Room database, version 2, holding the CachedHealthData table; healthDao gives access to its
 * queries.
 */
package com.britezo.nativehealth.data.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CachedHealthData.class}, version = 2)
public abstract class HealthDatabase extends RoomDatabase {

    public abstract HealthDao healthDao();
}
