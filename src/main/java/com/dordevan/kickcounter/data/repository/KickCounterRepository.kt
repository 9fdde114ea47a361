/*
 * Repository for the "551" records, the same id used in the API path. It reads counts through
 * KickCounterApiClient and writes or deletes entries through OviaRestService. Every call goes
 * through NetworkUtils helpers, so the network handling happens there. Writes and deletes key each
 * entry by its date_time, parsed with one pattern.
 */
package com.dordevan.kickcounter.data.repository

import kicks.KickEntry
import app.util.parseDateTime
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class KickCounterRepository(
    private val restService: KickCounterApiClient,
    private val oviaRestService: OviaRestService
) {
    suspend fun getKickCounts(
        lmpDate: String,
        endDate: String = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    ) = NetworkUtils.fetchData(
        restCall = { restService.fetchKickCounts(lmpDate, endDate) },
        transform = { it.data ?: emptyList() }
    )

    suspend fun postData(entry: KickEntry, numberOfKicks: Int) {
        NetworkUtils.updateData(
            restCall = oviaRestService::updateDataCoroutine,
            updatableBuilder = UpdatableBuilder.Builder(
                entry.date_time.parseDateTime("yyyy-MM-dd HH:mm:ss")
            ).addTimestampMappedProperty(
                "551",
                // kick count mapped to the session duration in seconds
                mapOf(numberOfKicks.toString() to (entry.elapsed_miliseconds / 1000).toString()),
                true
            )
        )
    }

    /**
     * Uses the same timestamp pattern and "551" id as postData, but sends them through
     * deleteDataCoroutine.
     */
    suspend fun deleteEntry(entry: KickEntry) {
        NetworkUtils.updateData(
            restCall = oviaRestService::deleteDataCoroutine,
            updatableBuilder = UpdatableBuilder.Builder(
                entry.date_time.parseDateTime("yyyy-MM-dd HH:mm:ss")
            ).addBasicTimestampProperty("551", 1)
        )
    }
}
