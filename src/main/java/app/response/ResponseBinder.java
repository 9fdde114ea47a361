/*
 * Static setter that stores an OkHttpClient in an activity's okHttpClient field.
 */
package app.response;

import okhttp3.OkHttpClient;

public abstract class ResponseBinder {
    public static void setResponse(BaseVideoPlayerActivity activity, OkHttpClient client) {
        activity.okHttpClient = client;
    }
}
