/*
 * Reads Google Fit blood pressure readings since the last successful sync and uploads them to the
 * backend through the REST service. initiateFlow picks the start of the read window from the
 * stored sync timestamp and builds a read request bucketed by day. On success it collects the data
 * points into a map keyed by formatted start time. toUpdatableBuilder turns that map into the JSON
 * payload. The stored sync time moves to the window's end only when the backend reports success,
 * so a failed upload is read again from the same start next time.
 */
package com.dordevan.healthintegrations.googlefit

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.HealthDataTypes
import com.google.android.gms.fitness.data.HealthFields
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.gson.JsonObject
import com.dordevan.healthintegrations.HealthIntegration
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import config.SyncConfig
import datetime.DateTimeUtils
import timber.log.Timber
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

class GoogleFitIntegration : HealthIntegration {

    override fun initiateFlow(
        context: Context,
        restService: OviaRestService,
        config: SyncConfig,
    ) {
        // A stored value of zero or less counts as no previous sync.
        val syncDateTimestamp = config.lastSyncSeconds()
        val currentDateTime = LocalDateTime.now()

        // Without a previous sync, read the last three months
        val syncDateTime = if (syncDateTimestamp > 0) {
            DateTimeUtils.epochSecondsToLocalDateTime(config.lastSyncSeconds())
        } else {
            currentDateTime.minusMonths(3)
        }

        // Both bounds use the device's default zone; endTimeInSeconds is also the value later
        // saved as the next sync point.
        val endTimeInSeconds = currentDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()
        val startTimeInSeconds = syncDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()

        // The success handler flattens every bucket's points, so the per-day grouping does not
        // change which readings reach the map.
        val request = DataReadRequest.Builder()
            .read(HealthDataTypes.TYPE_BLOOD_PRESSURE)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTimeInSeconds, endTimeInSeconds, TimeUnit.SECONDS)
            .build()

        val fitnessOptions = googleFitOptions()
        val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
        Fitness.getHistoryClient(context, account).readData(request)
            .addOnSuccessListener { response ->
                Timber.tag("GoogleFit").a("Blood pressure data request success")
                val result = mutableMapOf<String, Map<String, Int>>()
                for (bucket in response.buckets) {
                    bucket.getDataSet(HealthDataTypes.TYPE_BLOOD_PRESSURE)
                        ?.dataPoints
                        ?.forEach { dataPoint ->
                            val datetime = DateTimeUtils.epochSecondsToLocalDateTime(dataPoint.getStartTime(TimeUnit.SECONDS))
                                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                            // Keys are formatted to the second, so two points starting in the same
                            // second overwrite each other and the later one wins; toInt truncates,
                            // so 120.7 becomes 120.
                            result[datetime] = mapOf(
                                "systolic" to dataPoint.getValue(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC).asFloat().toInt(),
                                "diastolic" to dataPoint.getValue(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC).asFloat().toInt(),
                            )
                        }
                }
                Timber.tag("GoogleFit").a(result.toString())
                // With no readings nothing is uploaded and the sync time stays unchanged, so the
                // next run reads again from the same start.
                if (result.isNotEmpty()) {
                    restService.updateData(
                        result.toUpdatableBuilder(),
                        object : CallbackAdapter<PropertiesStatus>() {
                            override fun onResponseSucceeded(StatusResponse: PropertiesStatus?) {
                                if (StatusResponse?.isSuccess == true) {
                                    // A null or unsuccessful status leaves the old sync time in
                                    // place.
                                    config.setLastSyncSeconds(endTimeInSeconds)
                                    Timber.tag("GoogleFit").a("Backend update request success")
                                } else {
                                    Timber.tag("GoogleFit").a("Backend update request fail")
                                }
                            }
                        },
                    )
                }
            }
            .addOnFailureListener { e: Exception ->
                Timber.tag("GoogleFit").a("Blood pressure data request fail - " + e.localizedMessage)
            }
    }

    /**
     * Each timestamp entry becomes a nested JSON object of its measurement names and values; for
     * example, systolic 120 and diastolic 80 become a property holding
     * {"systolic":120,"diastolic":80}.
     */
    private fun Map<String, Map<String, Number>>.toUpdatableBuilder(): UpdatableBuilder {
        val dictionaryElements = JsonObject()
        forEach { item ->
            val subDict = JsonObject()
            item.value.forEach { subItem ->
                subDict.addProperty(subItem.key, subItem.value)
            }
            dictionaryElements.add(item.key, subDict)
        }
        // The nested object goes under a fixed element key, next to a fixed top-level source_type
        // property.
        return UpdatableBuilder.Builder()
            .addJsonElement("583", dictionaryElements)
            .addTopLevelProperty("source_type", 27)
            .build()
    }
}
