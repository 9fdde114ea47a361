/*
 * Fetches the latest settings values from the REST service in a WorkManager coroutine worker and
 * announces the outcome through a local broadcast. Subclasses supply the property query and decide
 * how the returned values are handled. doWork reads optional extra property ids from the input
 * data and calls the service. It sends every failure to the same failure broadcast and
 * Result.failure(). The Scheduler companion enqueues the one-time work and passes extra properties
 * as input data when given.
 */
package com.britezo.ovia.services

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.network.OviaRestService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.britezo.ovia.model.ResponseData
import timber.log.Timber
import java.io.IOException

abstract class BaseSettingsWorker(
    context: Context,
    params: WorkerParameters,
    protected open val restService: OviaRestService,
    protected open val configuration: AppPreferences
) : CoroutineWorker(context, params) {

    protected abstract fun buildPropertyQuery(extraProperties: IntArray): String

    protected abstract suspend fun handleSettingsValues(data: List<ResponseData>)

    /**
     * The broadcast and the settings-updated flag happen even when the list is empty; only the
     * subclass hook is skipped.
     */
    private suspend fun handleData(data: List<ResponseData>) {
        if (data.isNotEmpty()) {
            handleSettingsValues(data)
        }
        notifyStatus(22)
        configuration.setSettingsUpdated(true)
    }

    override suspend fun doWork(): Result {
        try {
            // With no input data, as when scheduled through schedule(), the query is built from an
            // empty array.
            val extraProperties = inputData.getIntArray("com.britezo.ovia.settings_extra_properties") ?: intArrayOf()
            val response = restService.getLatestValueCoroutine(buildPropertyQuery(extraProperties))

            if (!response.isSuccessful) {
                notifyStatus(50)
                return Result.failure()
            }

            // A successful response with a null body is treated the same as a failed one.
            val data = response.body() ?: run {
                notifyStatus(50)
                return Result.failure()
            }

            handleData(data)
        } catch (e: IOException) {
            Timber.tag("BaseSettingsWorker").d(e)
            notifyStatus(50)
            return Result.failure()
        } catch (cce: ClassCastException) {
            Timber.tag("BaseSettingsWorker").d(cce)
            notifyStatus(50)
            return Result.failure()
        }
        return Result.success()
    }

    // Broadcasts the outcome: 22 once settings are handled, 50 on failure
    private fun notifyStatus(status: Int) {
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(createStatusIntent(status))
    }

    companion object Scheduler {
        fun schedule(context: Context) {
            enqueueWork(context, null)
        }

        fun scheduleWithProperties(context: Context, properties: IntArray) {
            enqueueWork(
                context,
                Data.Builder().putIntArray("com.britezo.ovia.settings_extra_properties", properties).build()
            )
        }

        private fun enqueueWork(context: Context, data: Data?) {
            // the app's settings worker (a subclass of this one)
            @Suppress("UNCHECKED_CAST")
            val homeActivityClass = BaseApplication.getInstance().homeActivityClass as Class<out ListenableWorker>

            val workerRequest = OneTimeWorkRequest.Builder(homeActivityClass).apply {
                data?.let(::setInputData)
            }.build()

            // The name is this prefix plus a random number from 0 to 999. With KEEP, a request
            // whose name matches still-pending work is dropped rather than replacing it.
            val prefix = "BaseSettingsWorker"
                .plus("-")
                .plus(homeActivityClass.canonicalName)
            val workName = "$prefix-${(0..999).random()}"
            WorkManager.getInstance(context).beginUniqueWork(
                workName,
                ExistingWorkPolicy.KEEP,
                workerRequest
            ).enqueue()
        }
    }

    /**
     * Open so a subclass can change the broadcast intent; the default uses a fixed action with the
     * status as an int extra.
     */
    protected open fun createStatusIntent(status: Int) =
        Intent("com.britezo.ovia.settings_updated").apply {
            putExtra("com.britezo.ovia.services.status", status)
        }
}
