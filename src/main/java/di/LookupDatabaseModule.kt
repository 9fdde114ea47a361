/*
 * Supplies the Room database stored as lookupBase.db and its DAO; each provideLookupDatabase call
 * builds a new instance.
 */
package di

import android.content.Context
import androidx.room.Room
import com.dordevan.lookuptools.data.caching.LookupDao
import com.dordevan.lookuptools.data.caching.LookupDatabase

object LookupDatabaseModule {

    fun provideLookupDatabase(context: Context): LookupDatabase {
        // On a schema version change without a migration, Room drops and recreates the tables,
        // losing stored lookup data.
        return Room.databaseBuilder(
            context,
            LookupDatabase::class.java,
            "lookupBase.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    fun provideLookupDao(database: LookupDatabase): LookupDao {
        return database.lookupDao()
    }
}
