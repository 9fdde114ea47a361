/*
 * Mirrors Retrofit's call contract, except that enqueue takes an OviaCallback.
 */
package com.britezo.ovia.data.network;

import com.britezo.ovia.network.OviaCallback;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Response;

public interface OviaCall<T> extends Cloneable{
    Response<T> execute() throws IOException;

    void enqueue(OviaCallback<T> callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();

    Request request();

    /**
     * The return type is narrowed to OviaCall, so a copy can be run again without a cast.
     */
    OviaCall<T> clone();
}
