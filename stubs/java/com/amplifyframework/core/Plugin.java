// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework.core;

public interface Plugin {
}
