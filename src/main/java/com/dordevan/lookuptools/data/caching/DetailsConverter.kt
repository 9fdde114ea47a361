package com.dordevan.lookuptools.data.caching

import androidx.room.TypeConverter

/** Keeps a FoodItem's list of nutrient ids in one text column, as the ids joined by commas. */
class DetailsConverter {
    @TypeConverter
    fun detailsToString(details: List<Int>?): String? = details?.joinToString(",")

    @TypeConverter
    fun stringToDetails(value: String?): List<Int>? =
        value?.split(",")?.filter { it.isNotBlank() }?.map { it.trim().toInt() }
}
