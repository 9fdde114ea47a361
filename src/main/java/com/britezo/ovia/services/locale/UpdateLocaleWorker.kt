/*
 * Runs as a background job that reports the device's locale list, and its first supported locale,
 * to the server when either differs from what AppPreferences last saved. The companion's enqueue
 * schedules one uniquely named job that waits for a network connection. doWork reads the system
 * locales, picks the first one LocaleUtils accepts, and compares both values with the saved ones.
 * It sends an update only for a signed-in user. It saves the new values and notifies the
 * application only after the server reports success.
 */
package com.britezo.ovia.services.locale

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import time.LocaleUtils

@HiltWorker
class UpdateLocaleWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted parameters: WorkerParameters,
    private val restService: OviaRestService,
    private val config: AppPreferences
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val savedLocale = config.preferredLocale
        // The saved set is compared as a list, so a different order also counts as a change.
        val currentPreferredLocales = config.preferredLocales.toList()
        val availableLocales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        val setOfLocales: MutableList<String> = ArrayList()
        var supportedLocale: Locale? = null
        for (i in 0 until availableLocales.size()) {
            // The index stays below size(), so the element is present.
            val locale = availableLocales[i]!!
            setOfLocales.add(locale.toString())
            // Only the first supported locale in system order is kept, e.g. [fr_FR, de_DE] with
            // only de_DE supported gives de_DE.
            if (supportedLocale == null && LocaleUtils.isSupportedLocale(locale)) {
                supportedLocale = locale
            }
        }
        // Falls back to "en_US" when no system locale is supported.
        val newLocale = supportedLocale?.toString() ?: "en_US"
        // For example, saved "en_US" and new "en_US" but a changed locale list still sends an
        // update, with "269" only.
        if ((savedLocale != newLocale || setOfLocales != currentPreferredLocales) && config.isSignedIn) {
            // The network call runs on the IO dispatcher. The "269" value joins the distinct
            // locales, so [en_US, fr_FR, en_US] becomes "en_US.UTF-8,fr_FR.UTF-8".
            withContext(Dispatchers.IO) {
                val changedLocale = if (savedLocale != newLocale) newLocale else null
                // "269" carries all device locales, "268" the chosen locale when it changed
                val builder: UpdatableBuilder.Builder = UpdatableBuilder.Builder()
                    .addBasicTimestampProperty(
                        "269",
                        setOfLocales.distinct().joinToString(".UTF-8,", postfix = ".UTF-8")
                    )
                if (!changedLocale.isNullOrEmpty()) {
                    builder.addBasicTimestampProperty(
                        "268",
                        "$changedLocale.UTF-8"
                    )
                }
                // On failure the saved values stay unchanged, so a later run sees the same
                // difference and sends again.
                val status: PropertiesStatus = restService.updateDataCoroutine(builder.build())
                if (status.isSuccess) {
                    config.preferredLocale = newLocale
                    // toSet drops duplicate locale strings before storing.
                    config.preferredLocales = setOfLocales.toSet()

                    // Called after both preferences are written, so the application sees the new
                    // values.
                    BaseApplication.getInstance().onLocaleChanged()
                }
            }
        }
        // Returns success even when the server reports failure.
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context) {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<UpdateLocaleWorker>()
                .setConstraints(constraints)
                .addTag("com.dordevan.services.locale.UpdateLocaleWorker")
                .build()
            // REPLACE under one unique name keeps at most one of these jobs queued.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "com.dordevan.services.locale.UpdateLocaleWorker",
                ExistingWorkPolicy.REPLACE,  // if previously queued request is in middle of execution, change locale one more time
                workRequest
            ).result
        }
    }
}
