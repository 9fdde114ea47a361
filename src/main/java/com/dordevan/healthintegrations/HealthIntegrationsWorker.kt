/*
 * Syncs the chosen health integrations in the background through WorkManager. enqueue stores the
 * integration types as their enum names in the work input and schedules one unique one-time job.
 * doWork reads the names back, creates each integration through IntegrationFactory and runs
 * syncDevices on them in order, using the app-wide REST service and preferences. Any exception
 * stops the remaining syncs and makes the job report failure.
 */
package com.dordevan.healthintegrations

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.main.BaseApplication
import timber.log.Timber

class HealthIntegrationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Work enqueued without the list has nothing to sync and fails at once.
        val workData = inputData.getStringArray(WORK_DATA_LABEL)
        if (workData != null) {
            val preferences = BaseApplication.getInstance().preferences
            val restService = BaseApplication.getInstance().restService
            try {
                val factory = IntegrationFactory()
                workData.forEach {
                    val integration = factory.createIntegration(
                        IntegrationType.valueOf(it)
                    )
                    // A null service or preferences object throws NullPointerException here, which
                    // is also caught and reported as failure.
                    integration.syncDevices(applicationContext, restService!!, preferences!!)
                }
                return Result.success()
            } catch (e: Exception) {
                Timber.tag("HealthIntegrationsWorker").d(e)
            }
            return Result.failure()
        }
        return Result.failure()
    }

    companion object {
        private const val WORK_TAG = "com.dordevan.healthintegrations.HealthIntegrationsWorker"
        private const val WORK_DATA_LABEL = "health_integrations_list"
        fun enqueue(context: Context, integrations: List<IntegrationType>) {
            val workData = Data.Builder()
                .putStringArray(WORK_DATA_LABEL, integrations.map { it.name }.toTypedArray())
                .build()
            val request = OneTimeWorkRequestBuilder<HealthIntegrationsWorker>()
                .setInputData(workData)
                .build()
            WorkManager.getInstance(context)
                .beginUniqueWork(WORK_TAG, ExistingWorkPolicy.KEEP, request)
                .enqueue()
        }
    }
}
