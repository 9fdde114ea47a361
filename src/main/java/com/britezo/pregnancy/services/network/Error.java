/*
 * Parses a server error response, shaped as an error object holding a code and a message, into an
 * immutable value.
 */
package com.britezo.pregnancy.services.network;

import org.json.JSONException;
import org.json.JSONObject;

public class Error {
    private static final String TAG_ERROR = "error";

    private static final String TAG_CODE = "code";

    private static final String TAG_MESSAGE = "message";

    private int code;

    private String message;

    private Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * For {"error":{"code":401,"message":"x"}} this gives code 401. A missing error object or
     * field, or a non-numeric code, throws JSONException.
     */
    public static Error fromJson(JSONObject jsonObject) throws JSONException {
        return new Error(jsonObject.getJSONObject(TAG_ERROR)
                .getInt(TAG_CODE),
                jsonObject.getJSONObject(TAG_ERROR)
                        .getString(TAG_MESSAGE));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
