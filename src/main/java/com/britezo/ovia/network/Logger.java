/*
 * An OkHttp interceptor that logs each request's method, URL, connection and headers, plus the
 * body for POST, and then forwards the request down the chain. When the response arrives it logs
 * the elapsed time, the headers and the full body text, and returns a rebuilt response carrying
 * the same bytes.
 */
package com.britezo.ovia.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class Logger implements Interceptor {

    private static final String TAG = "Networking";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long startTime = System.nanoTime();
        String message = String.format("Sending request %s on %s%n%s",
                                       request.url(), chain.connection(), request.headers());
        Log.v(TAG, "=============================== request " + request.method() + " ===============================");
        Log.v(TAG, message);
        // The method is matched ignoring case, so only POST bodies are logged and other methods
        // with bodies are not.
        if (request.method().compareToIgnoreCase("post") == 0) {
            String fullBody = Logger.bodyToString(request);
            Log.v(TAG, fullBody);
        }

        Response response = chain.proceed(request);

        long endTime = System.nanoTime();
        // nanoTime values are divided by 1e6 to give milliseconds, so a gap of 2,500,000 ns logs
        // as 2.5ms.
        message = String.format("Received response for %s in %.1fms%n%s",
                               response.request().url(),
                               (endTime - startTime) / 1e6d,
                               response.headers());

        // bytes() reads the whole body into memory and closes it, so large responses are held in
        // full.
        byte[] bytes = response.body().bytes();
        // Decoded as UTF-8 whatever charset the response declares.
        String content = new String(bytes, "UTF-8");

        Log.d(TAG, "=============================== response ===============================");
        Log.d(TAG, message);
        Log.d(TAG, "Body" + content);
        // The body was consumed above, so hand a fresh copy to the caller
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), bytes)).build();
    }

    /**
     * Writes the request body into an okio Buffer and reads it back as UTF-8. On an IOException it
     * returns the placeholder text instead.
     */
    public static String bodyToString(final Request request) {
        String result = "did not work";
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            result = buffer.readUtf8();
        } catch (final IOException e) {

        }
        return result;
    }

}
