/*
 * Background worker that fetches lookup data and caches it through LookupDao, plus a scheduler
 * that runs it weekly. doWork asks the REST service for two joined property keys and parses the
 * body once into a JSONObject. It then writes food items and nutrient details, in that order.
 * Success is reported only when a response arrived and both inserts ran. A null response,
 * IOException or JSONException leaves the result at retry. The schedule and cancel helpers use the
 * same unique work name, so the two strings must stay identical.
 */
package com.dordevan.lookuptools.data.caching

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.AppUtils
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

@StabilityInferred(parameters = 0)
@HiltWorker
class LookupRefreshService @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val restService: OviaRestService,
    private val lookupDao: LookupDao,
) : CoroutineWorker(context, workerParams) {

    /**
     * Runs on the IO dispatcher. Exceptions other than IOException and JSONException are not
     * caught here and leave doWork.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        var result: Result = Result.retry()
        try {
            val properties = AppUtils.joinIntegers(1119, 1062)
            restService.latestValue(properties)?.let { response ->
                val json = JSONObject(response.string())
                // Both lists come from the same JSON object. If the nutrient parse throws, food
                // items may already be inserted, and success is never set.
                FoodItem.parseFoodItems(json).also { lookupDao.insertFoodLookups(it) }
                NutrientDetails.parseNutrientList(json).also { lookupDao.insertNutrientDetails(it) }
                result = Result.success()
            } ?: Timber.e("foodLookupResponse is null")
        } catch (exception: IOException) {
            Timber.d(exception)
        } catch (exception: JSONException) {
            Timber.d(exception)
        }

        result
    }

    companion object LookupRefreshScheduler {

        fun schedulePeriodicRefresh(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()

            val request = PeriodicWorkRequest
                .Builder(LookupRefreshService::class.java, 7L, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build()
            // KEEP leaves an already scheduled request in place. Calling this on every start does
            // not reset the seven-day period or add a second job.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    "com.britezo.pregnancy.LookupRefreshServiceGcm:periodic",
                    ExistingPeriodicWorkPolicy.KEEP,
                    request
                )
        }

        fun cancelPeriodicRefresh(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("com.britezo.pregnancy.LookupRefreshServiceGcm:periodic")
        }
    }
}
