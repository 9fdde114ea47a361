// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework.auth.cognito;

import com.amplifyframework.core.Plugin;

public final class AWSCognitoAuthPlugin implements Plugin {
}
