/*
 * Fetches the latest settings from the REST service for each intent on the IntentService worker
 * thread. A successful body goes to subclass storage, and the outcome goes out as a local
 * broadcast carrying a status code. Subclasses supply the REST client, the query string and the
 * save step. A post intent can carry a property map, which is kept in a field that subclasses read
 * through getPostProperties, and a subclass can veto posts by overriding shouldProcessPost.
 */
package com.britezo.ovia.services;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.network.OviaRestService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseSettingsService extends IntentService {

    /**
     * Set only while handling a post intent and never cleared, so after a non-post intent it still
     * holds the map from the last post this instance handled.
     */
    private HashMap<String, Object> postProperties;

    public BaseSettingsService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            final boolean post = intent
                    .getBooleanExtra("settings_isPost", false);

            if (post) {
                // The cast is unchecked; an extra of another type throws ClassCastException, which
                // the catch below reports as status 50.
                postProperties = (HashMap<String, Object>) intent.getSerializableExtra("settings_post_properties");
                // The veto applies only to a non-empty map; a null or empty map falls through to
                // the fetch.
                if (postProperties != null && !postProperties.isEmpty() && !shouldProcessPost()) {
                  return;
                }
            }

            // A blocking call, made on the worker thread that onHandleIntent runs on.
            final Response<List<ResponseData>> response = getRestService().getLatestValue(getQuery(intent));

            if (response != null && response.isSuccessful()) {
                onDataLoaded(response.body());

            } else {
                sendStatusBroadcast(50);
            }
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
            sendStatusBroadcast(50);
        }

    }

    abstract protected OviaRestService getRestService();

    abstract protected String getQuery(Intent intent);

    protected void onDataLoaded(List<ResponseData> responseData) {
        // An empty list skips saveResponse, but both branches broadcast status 22.
        if (responseData.isEmpty()) {
            sendStatusBroadcast(22);
        } else {
            saveResponse(responseData);
            sendStatusBroadcast(22);
        }
    }

    protected boolean shouldProcessPost() {
      return true;
    }

    abstract protected void saveResponse(List<ResponseData> responseData);

    protected Map<String, Object> getPostProperties() {
        return postProperties;
    }

    private void sendStatusBroadcast(int statusFail) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(createStatusIntent(statusFail));
    }

    /**
     * Protected so subclasses can add extras; the status code is stored under the services.status
     * key.
     */
    protected Intent createStatusIntent(int statusFail) {
        final Intent settingsUpdated = new Intent("com.britezo.ovia.settings_updated");
        settingsUpdated.putExtra("com.britezo.ovia.services.status", statusFail);
        return settingsUpdated;
    }

}
