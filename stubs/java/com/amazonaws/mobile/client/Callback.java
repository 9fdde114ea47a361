// Stand-in for the AWS Android SDK (not served by Maven Central).
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
