/*
 * Room database, version 1, holding the food, symptom and nutrient tables. DetailsConverter is
 * registered database-wide for the List<Int> details column.
 */
package com.dordevan.lookuptools.data.caching

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [FoodItem::class, SymptomItem::class, NutrientDetails::class],
    version = 1
)
@TypeConverters(DetailsConverter::class)
@StabilityInferred(parameters = 1)
abstract class LookupDatabase : RoomDatabase() {
    abstract fun lookupDao(): LookupDao
}
