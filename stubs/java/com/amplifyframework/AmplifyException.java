// Stand-in for AWS Amplify (analytics SDK, not used from this build).
package com.amplifyframework;

public class AmplifyException extends Exception {
    public AmplifyException(String message, String recoverySuggestion) {
        super(message);
    }
}
