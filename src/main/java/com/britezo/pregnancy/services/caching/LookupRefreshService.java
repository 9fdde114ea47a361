/*
 * Downloads lookup values once a week and stores the parsed food items and nutrient details
 * through the lookup DAO. The schedule method enqueues unique periodic work under a fixed name,
 * requiring a connected network. The cancel method passes that same name to WorkManager's d. Each
 * worker instance fetches the DAO from the database singleton in its constructor, and doWork then
 * writes through it.
 */
package com.britezo.pregnancy.services.caching;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.utils.RequestUtils;
import com.britezo.pregnancy.application.PregnancyApplication;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import dao.LookupDao;

public class LookupRefreshService extends Worker {

    /**
     * Static, so every construction overwrites it, and every instance writes through the most
     * recently fetched DAO.
     */
    private static LookupDao lookupDao;

    public LookupRefreshService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        LookupDatabase db = LookupDatabase.Companion.getInstance(context);
        // Throws NullPointerException if no database instance is returned, which makes the worker
        // fail at construction.
        Objects.requireNonNull(db);
        lookupDao = db.getLookupDao();
    }

    public static void cancelPeriodicRefresh(Context context) {
        WorkManager.getInstance(context).d("com.britezo.pregnancy.LookupRefreshServiceGcm:periodic");
    }

    public static void schedulePeriodicRefresh(Context context) {
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        builder.c(true);

        // Repeats every 7 days, and only while the constraints built above hold.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(LookupRefreshService.class, 7, TimeUnit.DAYS)
                .setConstraints(builder.build()).build();
        // KEEP leaves an already enqueued request with this name in place, so calling this again
        // does not restart the weekly period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("com.britezo.pregnancy.LookupRefreshServiceGcm:periodic", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The result stays as b() if the response is null or a caught exception occurs; it becomes
        // c() only after both inserts have run.
        ListenableWorker.Result result = ListenableWorker.Result.b();
        OviaRestService api = PregnancyApplication.getInstance().getRestService();

        try {
            ResponseBody resp = api.latestValue(RequestUtils.buildLatestValueRequest(1119, 1062));
            if (resp != null) {
                // The body is read once into a single JSONObject, which both parsers then read.
                JSONObject json = new JSONObject(resp.string());
                List<FoodItem> foodItemList = FoodItem.parseJson(json);
                // Food items are stored before the nutrient details are parsed, so a JSONException
                // from the nutrient parse leaves the food rows saved while the result stays b().
                lookupDao.insertFoodItems(foodItemList);

                List<NutrientDetails> nutrientDetails = NutrientDetails.parseJson(json);
                lookupDao.insertNutrientDetails(nutrientDetails);

                result = ListenableWorker.Result.c();
            }
        } catch (IOException | JSONException e) {
            // Only IO and JSON failures are caught here; any other exception propagates out of
            // doWork.
            Timber.f(e);
        }
        return result;
    }
}
