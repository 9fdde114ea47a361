/*
 * Wraps a Retrofit Call so that results reach an OviaCallback on a given executor. Every outcome
 * becomes one of three callbacks: success with a body, failure with a RestError, or cancellation.
 * enqueue holds all the branching, while the other methods pass straight through to the wrapped
 * call. clone wraps a clone of that call with the same executor and Retrofit, so the copy behaves
 * the same way.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.data.network.ErrorResponseBody;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class OviaCallAdapter<T> implements OviaCall<T> {
    private final Call<T> call;
    private final Executor callbackExecutor;
    /**
     * Needed to get the converter that parses error bodies, and passed on to clones.
     */
    private Retrofit mRetrofit;

    public OviaCallAdapter(Call<T> call,
                    Executor callbackExecutor, Retrofit retrofit) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
        this.mRetrofit = retrofit;
    }

    @Override
    public void enqueue(final OviaCallback<T> callback) {
        this.call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(final Call<T> call, final Throwable t) {

                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked on the executor thread, so a call cancelled
                        // before dispatch reports onRequestCanceled rather than a failure. Any
                        // other error is wrapped in a RestError and logged.
                        if (call.isCanceled()) {
                            callback.onRequestCanceled();
                        } else {
                            callback.onResponseFailed(new RestError(t));
                            Timber.e(t);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call<T> call, final Response<T> response) {
                callbackExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Unlike the failure path, a call cancelled after its response arrived
                        // gets no callback at all.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            final T body = response.body();
                            // A successful status with no body, such as a 204, is reported as a
                            // failure with code 204 rather than passed on as null.
                            if (body != null) {
                                callback.onResponseSucceeded(body);
                            } else {
                                callback.onResponseFailed(new RestError(204,
                                        "Data unavailable"));
                            }
                            return;
                        }

                        try {
                            // The error body is parsed as ErrorResponseBody. When it carries an
                            // error object, that object's code and message are used; otherwise the
                            // HTTP status and reason are used, so a 500 without that object
                            // becomes RestError(500, reason).
                            Converter<ResponseBody, ErrorResponseBody> errorConverter = mRetrofit.responseBodyConverter(
                                    ErrorResponseBody.class, new Annotation[0]);
                            RestError restError = null;
                            if (response.errorBody() != null) {
                                final ErrorResponseBody errorResponseBody = errorConverter.convert(response.errorBody());
                                if (errorResponseBody != null && errorResponseBody.error != null) {
                                    restError = new RestError(errorResponseBody.error.code, errorResponseBody.error.message);
                                } else {
                                    restError = new RestError(response.code(), response.message());
                                }
                            }
                            callback.onResponseFailed(restError);
                        } catch (JsonDataException | IOException e) {
                            // Malformed JSON or a read error while parsing falls back to the HTTP
                            // status with "Data unavailable", and the status is logged.
                            callback.onResponseFailed(new RestError(response.code(),
                                    "Data unavailable"));
                            Timber.e(e, "Error Code: %s", response.code());
                        }
                    }
                });
            }
        });
    }

    @Override
    public Response<T> execute() throws IOException {
        return this.call.execute();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public Request request() {
        return this.call.request();
    }

    @Override
    public boolean isExecuted() {
        return this.call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return this.call.isCanceled();
    }

    @Override
    public OviaCall<T> clone() {
        return new OviaCallAdapter<>(call.clone(), callbackExecutor, mRetrofit);
    }
}
