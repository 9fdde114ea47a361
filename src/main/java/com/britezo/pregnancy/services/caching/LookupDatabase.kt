package com.britezo.pregnancy.services.caching

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import xd.LookupDao
import xd.SymptomEntry

/**
 * Room checks the schema against this version, so any column change in these three entities needs
 * a higher version.
 */
@Database(
    entities = [FoodItem::class, SymptomEntry::class, NutrientDetails::class],
    version = 1
)
@TypeConverters(xd.Converters::class)
abstract class LookupDatabase : RoomDatabase() {
    abstract fun getLookupDao(): LookupDao

    companion object {

        /**
         * Volatile so that threads reading instance outside the lock see the assigned database.
         */
        @Volatile
        private var instance: LookupDatabase? = null

        fun getDatabase(context: Context): LookupDatabase? {
            if (instance == null) {
                synchronized(LookupDatabase::class.java) {
                    // Uses applicationContext so the process-wide instance does not hold on to the
                    // caller's context. Its file is its own: LookupDatabaseHelper keeps lookupBase.db
                    // at another version and schema.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        LookupDatabase::class.java, "lookupRoom.db"
                    )
                        .e()
                        .build()
                }
            }
            return instance
        }
    }
}
