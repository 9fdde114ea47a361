// Stand-in for the AWS Android SDK (not served by Maven Central): sign-in is not rebuilt; initialize
// reads the configuration and reports a guest (signed-out) user, or the error reading it raised.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

public class AWSMobileClient {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        try {
            new AWSConfiguration(context);
            callback.onResult(new UserStateDetails("GUEST"));
        } catch (RuntimeException e) {
            callback.onError(e);
        }
    }
}
