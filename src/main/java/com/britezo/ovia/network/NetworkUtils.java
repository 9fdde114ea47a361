/*
 * Collects static network helpers: a connectivity check, builders of user-facing error text from a
 * throwable or an error response body, and a fire-and-forget URL ping that uses a lazily created
 * shared OkHttpClient. The error helpers fall back to localized strings when the device is offline
 * or the body cannot be parsed.
 */
package com.britezo.ovia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.britezo.ovia.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    public static final String KEY_ERROR = "error";
    public static final String KEY_MESSAGE = "message";

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isOnline(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }

    /**
     * Returns an empty string for a null context. When the device is offline, the no-connection
     * string replaces the throwable's message.
     */
    public static String extractErrorMessage(Context context, Throwable throwable) {
        String message = "";
        if (context != null) {
            message = throwable.getMessage();
            if (!isOnline(context)) {
                message = context.getString(R.string.no_connection);
            }
        }
        return message;
    }

    @Deprecated
    public static String extractErrorMessage(Context context, ResponseBody body) {
        String message = "";

        try {
            if (context != null &&  body != null) {
                JSONObject error = new JSONObject(body.string());
                message = error.getJSONObject(KEY_ERROR).getString(KEY_MESSAGE);
            }
        } catch (JSONException | IOException ex) {
            message = context.getString(R.string.request_failed);
        }

        return message;
    }

    @Deprecated
    public static String extractErrorMessage(Context context, ResponseBody body,
                                             Throwable throwable) {
        return body != null ? extractErrorMessage(context, body)
                : extractErrorMessage(context, throwable);
    }

    /**
     * The client is created once, on first use, and kept in the static field. The request is
     * enqueued asynchronously, and both callbacks ignore the outcome.
     */
    public static void pingUrl(String url) {
        Log.d("NetworkUtils pinging", url);

        if (client == null) {
            client = new OkHttpClient();
            client.newBuilder().a(new OviaInterceptor()).build();
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    private static OkHttpClient client;

    public static final String BRITEZO_URL_HOST = "www.fertility-app.example";
}
