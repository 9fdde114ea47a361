// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework.analytics.pinpoint;

import com.amplifyframework.core.Plugin;

public final class AWSPinpointAnalyticsPlugin implements Plugin {
}
