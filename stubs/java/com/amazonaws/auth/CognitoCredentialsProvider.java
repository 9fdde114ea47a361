// Stand-in for the AWS Android SDK (not served by Maven Central): Cognito sign-in is not rebuilt; the
// provider only keeps the configuration it was made from.
package com.amazonaws.auth;

import com.amazonaws.mobile.config.AWSConfiguration;

public class CognitoCredentialsProvider implements AWSCredentialsProvider {
    private final AWSConfiguration configuration;

    public CognitoCredentialsProvider(AWSConfiguration configuration) {
        this.configuration = configuration;
    }

    public AWSConfiguration getConfiguration() {
        return configuration;
    }
}
