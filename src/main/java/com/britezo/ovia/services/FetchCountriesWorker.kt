/*
 * Downloads the country list from the REST service in a background job and stores it in app
 * preferences as two strings, one of labels and one of codes, each joined with "!". The
 * companion's enqueue schedules a single run that waits for a network connection. The run has a
 * fixed unique name, so a new request replaces a pending one. doWork runs the fetch on the IO
 * dispatcher and then reports success.
 */
package com.britezo.ovia.services

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.britezo.ovia.network.OviaRestService
import app.main.AppPreferences
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltWorker
class FetchCountriesWorker @AssistedInject constructor(
    @Assisted context: Context, @Assisted parameters: WorkerParameters,
    private val restService: OviaRestService,
    private val configuration: AppPreferences
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        val countries = restService.getListOfCountries()
        // The pair's first list becomes the labels and its second the codes, both joined with "!",
        // so ["Spain", "France"] is stored as "Spain!France".
        configuration.countriesOfResidenceLabels = countries.first.joinToString("!")
        configuration.countriesOfResidenceCodes = countries.second.joinToString("!")
        return@withContext Result.success()
    }

    companion object {

        fun enqueue(context: Context) {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest =
                OneTimeWorkRequestBuilder<FetchCountriesWorker>().setConstraints(constraints)
                    .addTag("com.dordevan.services.FetchCountriesWorker")
                    .build()
            // REPLACE cancels any existing work with this name before queuing the new request. The
            // returned future is read but not awaited, so enqueue returns at once.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "com.dordevan.services.FetchCountriesWorker",
                ExistingWorkPolicy.REPLACE,
                workRequest
            ).result
        }
    }
}
