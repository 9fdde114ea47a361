/*
 * Asks the Helpshift wrapper for the unread notification count in a background job. It stores in
 * app preferences whether any notifications exist, then sends a local broadcast so listeners in
 * the process can react. enqueue builds a network-constrained one-time request and gives it a
 * unique name with a random suffix.
 */
package com.britezo.ovia.services

import android.content.Context
import android.content.Intent
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import app.main.BaseApplication
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlin.random.Random

@HiltWorker
class HelpshiftNotificationPullService @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val helpshiftWrapper: HelpshiftWrapper
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // A null count leaves the stored flag as it was. A count of 3 stores true and 0 stores
            // false.
            val notCount = helpshiftWrapper.getNotificationCount()
            if (notCount != null) {
                BaseApplication.getInstance().preferences
                    .setHasHelpshiftNotifications(notCount > 0)
            }
            // The sync broadcast goes out even when the count is null, after the flag is written.
            LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                .sendBroadcast(Intent("com.britezo.ovia.services.helpshift_notification_sync"))
            Result.success()
        } catch (e: Exception) {
            // Any exception, from the wrapper or from the broadcast, ends the run as a failure
            // with no retry. If the wrapper throws, the flag is not written and no broadcast is
            // sent.
            Result.failure()
        }
    }

    companion object {

        fun enqueue(context: Context) {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Declared without a value and assigned once inside the also block before it is used
            // below.
            val workRequest: OneTimeWorkRequest
            OneTimeWorkRequestBuilder<HelpshiftNotificationPullService>()
                .setConstraints(constraints)
                .build().also {
                    workRequest = it
                }
            // Random suffix in 0..999 so the unique work name varies between calls
            val workName = "HelpshiftNotificationWeeklyWorker" +
                    HelpshiftNotificationPullService::class.java.canonicalName + "-" +
                    Random.nextInt(1000)
            // KEEP drops the new request only when work with the same name is still pending. With
            // the random suffix that happens only when two calls draw the same number, so repeated
            // calls usually queue separate runs.
            WorkManager.getInstance(context).enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.KEEP,
                workRequest
            ).result
        }
    }
}
