/*
 * Moves blood-pressure readings between Android Health Connect and the app's backend. syncDevices
 * reads BloodPressureRecords since the last successful sync, or the past three months, and drops
 * those this app wrote. It keys them by formatted time, posts them through OviaRestService, and
 * saves the window's end in AppPreferences. uploadDevices goes the other way, turning MetaData
 * entries with pid 583 into inserted records. Both first need consent, a non-California residence
 * code, an available SDK and the matching permission.
 */
package com.dordevan.healthintegrations.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Pressure
import app.logging.info
import app.main.AppPreferences
import app.util.epochSecondsToLocalDateTime
import app.util.parseDateTime
import com.dordevan.healthintegrations.HealthIntegrationsService
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import timber.log.Timber

class HealthConnectIntegration : HealthIntegrationsService {

    companion object{
        /**
         * Read and write access to BloodPressureRecord, the only record type this class reads or
         * writes.
         */
        private val PERMISSIONS = setOf(
            HealthPermission.getReadPermission(BloodPressureRecord::class),
            HealthPermission.getWritePermission(BloodPressureRecord::class)
        )

        fun getPermissions(): Set<String> {
             return PERMISSIONS
         }

        suspend fun hasAnyHealthConnectPermissions(context: Context): Boolean {

            // check status of health connect in mobile device
            if (HealthConnectClient.getSdkStatus(context) != HealthConnectClient.SDK_AVAILABLE) {
                // The client is created only after the SDK reports it is available.
                return false
            }

            val client = HealthConnectClient.getOrCreate(context)
            val granted = client.permissionController.getGrantedPermissions()
            // True if either permission is granted, even when the other one is missing.
            return granted.any { it in getPermissions() }
        }
    }

    /**
     * Every failed precondition returns silently, so a caller cannot tell a skipped sync from an
     * empty one.
     */
    @Throws(OviaRestService.UserNotAuthorizedException::class)
    override suspend fun syncDevices(
        context: Context,
        service: OviaRestService,
        prefs: AppPreferences
    ) {
        if (!prefs.isGoogleHealthConnectConsented || PrivacyRules.isCalifornia(prefs.countryOfResidenceCode)) {
            // User does not consent to access health connect data
            return
        }

        if (HealthConnectClient.getSdkStatus(context) != HealthConnectClient.SDK_AVAILABLE) {
            // User does not have health connect installed
            return
        }

        val client = HealthConnectClient.getOrCreate(context)
        val readPermission = HealthPermission.getReadPermission(BloodPressureRecord::class)
        val grantedPermissions = client.permissionController.getGrantedPermissions()
        // Only the read permission is checked here, so a sync can run without write access.
        if (readPermission !in grantedPermissions) {
            // User does not give  health connect read permission

            return
        }

        // sync back to the last sync time, or 3 months when there was none
        val lastTime = prefs.lastHealthConnectSyncTimestamp
        // Any lastTime of zero or below, including a negative value, falls back to three months
        // before this instant.
        val endTime : LocalDateTime = LocalDateTime.now()

        val startTime: LocalDateTime = if(lastTime > 0) {
            // convert lastTime to local date format
            epochSecondsToLocalDateTime(lastTime)
        } else {
            // set default check to only check the latest 3 months
            endTime.minusMonths(3)
        }

        // This is taken from endTime before the read, so the stored value marks this window's end
        // and the next sync starts from there.
        val epochSeconds = endTime.atZone(ZoneId.systemDefault()).toEpochSecond()
        val timeRange = TimeRangeFilter.between(startTime, endTime)
        val request = ReadRecordsRequest(BloodPressureRecord::class, timeRange)

        val response = client.readRecords(request)

        // Returning here leaves the timestamp unchanged, so the next run reads this window again
        // plus any newer time.
        if (response.records.isEmpty()) {
            return
        }

        Timber.tag("HealthConnectTag").d("Blood pressure data request success")

        // Map the BloodPressureRecord to the desired Map<String, Map<String, Any>> format,
        // skipping records written by this app
        val formattedData = response.records
            .filter { record -> record.metadata.dataOrigin.packageName != context.packageName }
            .associate { record ->
                // Format time as a string, e.g., "yyyy-MM-dd HH:mm:ss"
                val timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                // Record times are truncated to whole seconds, so two records in the same second
                // get the same key, and associate keeps only the later one in the list.
                val formattedTime = epochSecondsToLocalDateTime(record.time.epochSecond).format(timeFormatter)

                // toInt truncates rather than rounds, so 120.9 mmHg is sent as 120.
                formattedTime to mapOf(
                    "systolic" to record.systolic.inMillimetersOfMercury.toInt(),
                    "diastolic" to record.diastolic.inMillimetersOfMercury.toInt()
                )
            }
        Timber.tag("HealthConnectTag").d("$formattedData")
        // If every record came from this app, nothing is posted and the timestamp does not
        // advance.
        if (formattedData.isEmpty()) {
            return
        }

        // The key "583" matches the pid that uploadDevices looks for.
        val updatable = UpdatableBuilder.Builder()
            .addKeyValuePair("583", formattedData)
            .addTopLevelProperty("source_type", 28)
            .build()

        val updateResult = service.updateDataCoroutine(updatable)

        // The timestamp moves only after a successful backend update; a failure makes the next run
        // send the same window again.
        if(updateResult.isSuccess()) {
            prefs.lastHealthConnectSyncTimestamp = epochSeconds
            Timber.tag("HealthConnectTag").d("Backend update request success")
        } else {
            Timber.tag("HealthConnectTag").d("Backend update request fail")
        }
    }

    /**
     * Writes the given MetaData to Health Connect under the same consent and residence gate as
     * syncDevices, but it needs the write permission instead of the read permission.
     */
    override suspend fun uploadDevices(
        context: Context,
        prefs: AppPreferences,
        list: List<MetaData>,
        updatedDate : String
    ) {
        if(!prefs.isGoogleHealthConnectConsented || PrivacyRules.isCalifornia(prefs.countryOfResidenceCode)) {
            // User does not allow health connect read write
            return
        }

        // "583".toInt() is simply 583, so only entries with that pid are kept.
        val bloodPressureData = list.filter { it.pid == "583".toInt() }
        if (HealthConnectClient.getSdkStatus(context) != HealthConnectClient.SDK_AVAILABLE) {
            // User does not have health connect installed
            return
        }

        val client = HealthConnectClient.getOrCreate(context)
        val writePermission = HealthPermission.getWritePermission(BloodPressureRecord::class)
        val grantedPermissions = client.permissionController.getGrantedPermissions()

        if (writePermission !in grantedPermissions) {
            // User does not give  health connect write permission
            return
        }

        val bloodPressureRecords = mutableListOf<BloodPressureRecord>()
        bloodPressureData.forEach {
            // A missing entry timestamp falls back to updatedDate. Either string must match
            // "yyyy-MM-dd HH:mm:ss", the same pattern syncDevices produces.
            val dateString = it.timestamp ?: updatedDate
            val localDateTime = dateString.parseDateTime("yyyy-MM-dd HH:mm:ss")
            // The local time is read in the device's zone, and that zone's offset is stored with
            // the record.
            val zonedDateTime = localDateTime.atZone(ZoneId.systemDefault())
            val instant = Instant.from(zonedDateTime)

            // Only Int values are accepted. A value such as 120.0 or a Long fails the cast, and
            // the entry is skipped through the else branch.
            val map = it.value as? Map<*, *>
            val systolic = (map?.get("systolic") as? Int)?.toDouble()
            val diastolic = (map?.get("diastolic") as? Int)?.toDouble()

            if (systolic != null && diastolic != null) {
                bloodPressureRecords.add(
                    BloodPressureRecord(
                        time = instant,
                        zoneOffset = zonedDateTime.offset,
                        systolic = Pressure.millimetersOfMercury(systolic),
                        diastolic = Pressure.millimetersOfMercury(diastolic),
                    )
                )
            } else {
                info("HealthConnectTag", "Blood pressure data format issue")
                // A malformed entry is skipped, and the other records are still
                // inserted.
                return@forEach
            }
        }

        // Nothing is inserted when no entry had both values.
        if (bloodPressureRecords.isEmpty()) {
            return
        }

        // syncDevices drops records whose origin package is this app, so records inserted here are
        // not sent back to the backend.
        client.insertRecords(bloodPressureRecords)
    }
}
