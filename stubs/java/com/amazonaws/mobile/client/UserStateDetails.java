// Stand-in for the AWS Android SDK (not served by Maven Central): the user state that initialize reports.
package com.amazonaws.mobile.client;

public class UserStateDetails {
    private final String userState;

    public UserStateDetails(String userState) {
        this.userState = userState;
    }

    public String getUserState() {
        return userState;
    }
}
