package com.britezo.ovia.services.gcm

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.main.BaseApplication
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Reloads the local notification schedule from the server and records whether the user has one.
 * Runs once on request ([refresh]) and once a day ([schedulePeriodic]); [clear] stops both and
 * removes the app's notifications, as on logout.
 */
class LocalNotificationRefreshService(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val app = BaseApplication.getInstance() ?: return Result.retry()
        val response = try {
            app.restService.getNotificationSchedule()
        } catch (e: IOException) {
            return Result.retry()
        } ?: return Result.success() // signed out: nothing to load
        if (!response.isSuccessful) return Result.retry()
        val notifications = response.body()?.data.orEmpty()
        app.preferences.setHasNotificationSchedule(notifications.isNotEmpty())
        return Result.success()
    }

    companion object {
        private const val ONE_TIME = "LocalNotificationRefresh"
        private const val PERIODIC = "LocalNotificationRefreshPeriodic"

        @JvmStatic
        fun refresh(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                ONE_TIME,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(LocalNotificationRefreshService::class.java).build(),
            )
        }

        @JvmStatic
        fun schedulePeriodic(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC,
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(LocalNotificationRefreshService::class.java, 1, TimeUnit.DAYS).build(),
            )
        }

        @JvmStatic
        fun cancelRefresh(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(ONE_TIME)
        }

        /** Stops every refresh and removes the notifications the app shows. */
        @JvmStatic
        fun clear(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork(ONE_TIME)
            workManager.cancelUniqueWork(PERIODIC)
            NotificationManagerCompat.from(context).cancelAll()
        }
    }
}
