// Stand-in for the AWS Android SDK (not served by Maven Central): the older Cognito provider made from
// an identity pool id and a region; sign-in is not rebuilt, it only keeps what it was made from.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
