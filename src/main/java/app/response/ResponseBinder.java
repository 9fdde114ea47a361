package app.response;

import okhttp3.x_2;

public abstract class ResponseBinder {
    /**
     * Overwrites the activity's okHttpClient field with the given client.
     */
    public static void setResponse(BaseVideoPlayerActivity activity, x_2 client) {
        activity.okHttpClient = client;
    }
}
