/*
 * Loads the log-page structure as a list of sections through a blocking REST call on the
 * controller's processing handler, then reports to the listener on the main thread. doFetch posts
 * a single shared runnable, doClose removes it if it hasn't started, and doGet always refetches.
 * Each outcome sets the controller state, 0 on success and -1 on error, just before the listener
 * is told.
 */
package com.britezo.ovia.network;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.britezo.ovia.StringIds;
import com.britezo.ovia.application.BaseApplication;
import com.britezo.ovia.data.model.logpage.Section;
import com.britezo.ovia.data.network.DataController;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.data.utils.ThreadUtils;
import com.britezo.ovia.model.LogPageStructureResponse;
import com.britezo.ovia.utils.ErrorLogger;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LogPageDataController extends DataController<List<Section>> {

    public LogPageDataController(DataControllerListener<List<Section>> listener) {
        super(listener);
    }

    /**
     * Reports the HTTP status code with a generic request-failed message. Because non-2xx replies
     * and empty bodies both land here, a 200 with an empty body is reported with code 200.
     */
    private void handleError(final Response response) {
        setControllerState(-1);
        if (getListener() != null) {
            getListener().onError(
                    new RestError(response.code(), BaseApplication.getInstance().getString(StringIds.request_failed)));
        }
    }

    /**
     * Passes only the parsed response's data to the listener.
     */
    private void handleLoaded(final LogPageStructureResponse result) {
        setControllerState(0);
        if (getListener() != null) {
            getListener().onDataLoaded(result.getData());
        }
    }

    private void handleException(Exception e) {
        setControllerState(-1);
        if (getListener() != null) {
            getListener().onError(new RestError(e));
        }
    }

    /**
     * Runs on the processing handler, so both the network call and the Gson parsing happen off the
     * main thread. Every branch hops back to the main thread before changing state or calling the
     * listener.
     */
    private void fetchLogPageStructure() {
        try {
            final Response response = requestLogPageStructure();
            // The empty default makes a missing body fall into the error branch below instead of
            // being parsed.
            String json = "";
            try {
                //noinspection ConstantConditions
                json = ((ResponseBody) response.body()).string();
            } catch (NullPointerException e) {
                // A missing body leaves the json empty
            }

            if (response.isSuccessful() && !TextUtils.isEmpty(json)) {
                final LogPageStructureResponse logPageResponse =
                        BaseApplication.getInstance().getRestService().getJsonParser()
                                .fromJson(json, LogPageStructureResponse.class);

                ThreadUtils.runOnMainThread(() -> handleLoaded(logPageResponse));

            } else {
                ThreadUtils.runOnMainThread(() -> handleError(response));
            }
        }
        catch (IOException | JsonSyntaxException e) {
            ErrorLogger.log(e);
            ThreadUtils.runOnMainThread(() -> handleException(e));
        }
    }

    /**
     * Makes the synchronous request for "244"; it blocks, so it runs only from the processing
     * runnable. Being protected, a subclass can override it to supply a different response.
     */
    protected Response<ResponseBody> requestLogPageStructure() throws IOException {
        return BaseApplication.getInstance().getRestService().getLatestValueSync("244");
    }

    /**
     * Kept as a single field so that doClose can remove exactly the instance doFetch posted.
     */
    private Runnable processingRunnable = new Runnable() {
        @Override
        public void run() {
            fetchLogPageStructure();
        }
    };

    @Override
    protected void doClose() {
        super.doClose();

        // Drops a fetch that is queued but not yet running. A fetch already in progress still
        // finishes and posts its result.
        getProcessingHandler().removeCallbacks(processingRunnable);
    }

    @Override
    protected void doFetch() {
        super.doFetch();

        ThreadUtils.runOnHandler(processingRunnable, getProcessingHandler());
    }

    /**
     * Never serves an earlier result; every get goes straight to fetch().
     */
    @Override
    protected void doGet() {
        // Always fetch
        fetch();
    }
}
