/*
 * Reads contraction history through the date-range data source and writes or deletes single
 * entries through OviaRestService, routing every call through NetworkUtils. Save and delete build
 * the same payload under property "505", the same number that appears in the history request path.
 */
package com.dordevan.contractiontimer.data.repository

import com.dordevan.contractiontimer.data.model.ContractionEntry
import com.dordevan.contractiontimer.data.model.ContractionTimerResponse
import com.britezo.ovia.data.model.CounterModel
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import java.time.LocalDateTime

class ContractionTimerRepository(
    private val restService: ContractionHistoryDataSource,
    private val oviaRestService: OviaRestService
) {

    /**
     * A response whose contractions() is null yields an empty list rather than null, so callers
     * can always iterate the result.
     */
    suspend fun getContractionHistory(): List<CounterModel> {
        return NetworkUtils.fetchData(
            { restService.fetchContractionHistory() }
        ) { response: ContractionTimerResponse ->
            response.contractions() ?: emptyList()
        }
    }

    /**
     * The entry's three values become strings under keys "1", "2" and "3", grouped under the given
     * timestamp.
     */
    suspend fun saveContraction(entry: ContractionEntry, time: LocalDateTime) {
        NetworkUtils.updateData(
            oviaRestService::updateDataCoroutine,
            UpdatableBuilder.Builder(time)
                .addTimestampMappedProperty(
                    "505",
                    mapOf(
                        "1" to entry.first().toString(),
                        "2" to entry.second().toString(),
                        "3" to entry.third().toString()
                    ),
                    true
                )
        )
    }

    /**
     * Builds exactly the same payload as saveContraction and differs only in the service call, so
     * any change to the keys or values must be made in both methods.
     */
    suspend fun deleteContraction(entry: ContractionEntry, time: LocalDateTime) {
        NetworkUtils.updateData(
            oviaRestService::deleteDataCoroutine,
            UpdatableBuilder.Builder(time)
                .addTimestampMappedProperty(
                    "505",
                    mapOf(
                        "1" to entry.first().toString(),
                        "2" to entry.second().toString(),
                        "3" to entry.third().toString()
                    ),
                    true
                )
        )
    }
}
