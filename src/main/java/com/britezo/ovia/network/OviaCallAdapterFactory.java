package com.britezo.ovia.network;

import android.os.Handler;
import android.os.Looper;

import com.britezo.ovia.data.network.OviaCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Written for the build (missing in the first commit): lets Retrofit interfaces return
 * OviaCall&lt;T&gt;. Each call is wrapped in an OviaCallAdapter whose callbacks run on the main
 * thread, or on Retrofit's callback executor when one was set.
 */
public class OviaCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, final Retrofit retrofit) {
        if (getRawType(returnType) != OviaCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("OviaCall must have a type parameter, as OviaCall<Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Executor callbackExecutor = retrofit.callbackExecutor() != null
                ? retrofit.callbackExecutor() : new MainThreadExecutor();
        return new CallAdapter<Object, OviaCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public OviaCall<?> adapt(Call<Object> call) {
                return new OviaCallAdapter<>(call, callbackExecutor, retrofit);
            }
        };
    }

    static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }
}
