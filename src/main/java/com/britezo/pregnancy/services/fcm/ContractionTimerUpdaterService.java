/*
 * Sends stored contraction entries to the server in background work that runs only with a network
 * connection. enqueueUpdate schedules a one-time request for this worker. doWork reads every entry
 * from ContractionStorage and posts each one synchronously through the application's rest service.
 */
package com.britezo.pregnancy.services.fcm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ListenableWorker.Result;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.ContractionEntry;

import java.io.IOException;
import java.util.List;

import storage.ContractionStorage;
import timber.log.Timber;

public class ContractionTimerUpdaterService extends Worker {

    public ContractionTimerUpdaterService(
        @NonNull Context context,
        @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueUpdate(Context context) {
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        builder.c(true);
        OneTimeWorkRequest updateContractionTimerWork =
            new OneTimeWorkRequest.Builder(ContractionTimerUpdaterService.class)
                .setConstraints(builder.build())
                .build();
        WorkManager
            .getInstance(context)
            .enqueue(updateContractionTimerWork);
    }

    @NonNull
    @Override
    public Result doWork() {

        Timber.d("Updating contraction timer data");
        List<ContractionEntry> entries = ContractionStorage.getInstance().getEntries();

        // With no entries, returns before any network call.
        if (entries.isEmpty()) {
            return Result.c();
        }

        // Entries are sent one by one in storage order; the first unsuccessful response or
        // IOException ends the run, so later entries are not sent in that run.
        for (ContractionEntry entry : entries) {
            try {
                if (!PregnancyApplication.getInstance().getRestService().updateDataSync(entry).isSuccessful()) {
                    return Result.b();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return Result.b();
            }
        }

        return Result.c();
    }

}
