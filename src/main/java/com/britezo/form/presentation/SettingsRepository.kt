/*
 * Saves settings remotely first and writes only the accepted values to the local source, then
 * caches the server's height locally when property 84 went through.
 */
package com.britezo.form.presentation

import androidx.collection.SparseArrayCompat

open class SettingsRepository(
    protected open val remoteDataSource: BaseSettingsRemoteDataSource,
    protected open val localDataSource: SettingsDataSource,
) : SettingsDataSource {
    override suspend fun updateProperties(values: SparseArrayCompat<Any>): List<Int> {
        val failedList = remoteDataSource.updateProperties(values)
        // This changes the caller's array, so the local write and the check below see only the
        // accepted ids.
        failedList.forEach { values.remove(it) }
        localDataSource.updateProperties(values)
        // When property 84 was saved, store the server's height (property 86) locally
        if (values[84] != null) {
            val height: Float = remoteDataSource.getHeightRx()
            if (height != -1f) {
                localDataSource.updateProperties(SparseArrayCompat<Any>().apply {
                    put(86, height)
                })
            }
        }
        return failedList
    }
}
