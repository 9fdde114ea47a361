package com.britezo.form.presentation

import androidx.collection.SparseArrayCompat

/**
 * Where the settings screens save their values (property id → value): the server, or the local
 * store.
 */
interface SettingsDataSource {
    /** Saves the values and returns the ids of the properties that were not saved. */
    suspend fun updateProperties(values: SparseArrayCompat<Any>): List<Int>
}
