/*
 * Fetches the user's product partner data in a background job and records in preferences whether
 * the user has partner services. It also mirrors the partner name into Apptentive custom person
 * data. After both are written it asks the main bottom-nav activity to refresh. enqueue schedules
 * one network-constrained run under a fixed unique name, replacing any pending one.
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
import apptentive.com.android.feedback.Apptentive
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import app.main.AppPreferences
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltWorker
class FetchPartnerDataWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted parameters: WorkerParameters,
    private val restService: OviaRestService,
    private val configuration: AppPreferences
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        val productPartnerData = restService.getProductPartnerData().data

        // The flag takes the server's hasPartnerServices value only when both the partner name and
        // the enrollment date are non-empty. For example, name "X" with an empty date stores false
        // even if hasPartnerServices is true.
        if (productPartnerData.partnerName.isNotEmpty() &&
            productPartnerData.enrollmentDate.isNotEmpty()
        ) {
            configuration.setUserEnt(productPartnerData.hasPartnerServices)
        } else {
            configuration.setUserEnt(false)
        }


        // Report the partner name of an Ovia+ user to Apptentive.
        val key = "client_partner"
        // This test does not look at the enrollment date, so a user with a name and partner
        // services but no date still has the name reported while the stored flag is false.
        if (productPartnerData.hasPartnerServices && productPartnerData.partnerName.isNotEmpty()) {
            Apptentive.addCustomPersonData(key, productPartnerData.partnerName)
            Timber.tag("PROPERTIES")
                .d("Adding \"%s\" = \"%s\" custom person data to Alchemer", key, productPartnerData.partnerName)
        } else {
            // Otherwise remove the custom person data
            Timber.tag("PROPERTIES")
                .d("Clearing \"%s\" custom person data from Alchemer, not Ovia+ user", key)
            // Removal runs whenever the test above fails, including for users without a partner
            // name, so a previously stored name does not linger.
            Apptentive.removeCustomPersonData(key)
        }

        // The refresh is requested only after the preference is written, so a refreshed screen
        // reads the new value.
        MainBottomNavActivity.requestRefresh(applicationContext)
        return@withContext Result.success()
    }

    companion object {

        /**
         * Lets Java callers use FetchPartnerDataWorker.enqueue without going through Companion.
         */
        @JvmStatic
        fun enqueue(context: Context) {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest =
                OneTimeWorkRequestBuilder<FetchPartnerDataWorker>().setConstraints(constraints)
                    .addTag("com.dordevan.services.FetchPartnerDataWorker")
                    .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                "com.dordevan.services.FetchPartnerDataWorker",
                ExistingWorkPolicy.REPLACE,
                workRequest
            ).result
        }
    }
}
