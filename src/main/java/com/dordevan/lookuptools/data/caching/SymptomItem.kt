package com.dordevan.lookuptools.data.caching

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Room entity for symptom_lookups: one looked-up symptom, with its type and text value. */
@Entity(tableName = "symptom_lookups")
data class SymptomItem(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "value") val value: String,
)
