/*
 * Wraps the message field of a password reset response. fromJson throws JSONException when message
 * is missing.
 */
package com.britezo.pregnancy.services.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordData {

    private static final String TAG_MESSAGE = "message";

    private String message;

    private ResetPasswordData(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static ResetPasswordData fromJson(JSONObject jsonObject) throws JSONException {
        return new ResetPasswordData(jsonObject.getString(TAG_MESSAGE));
    }

}
