/*
 * Immutable result of a login response, parsed from JSON by fromJson. It holds the access token,
 * its type, two expiry numbers and whether the account is new.
 */
package com.britezo.pregnancy.services.network;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginData {

    private static final String TAG_ACCESS_TOKEN = "access_token";

    private static final String TAG_TOKEN_TYPE = "token_type";

    private static final String TAG_EXPIRES = "expires";

    private static final String TAG_EXPIRES_IN = "expires_in";

    private static final String TAG_NEW_USER = "new_user";

    private String accessToken;

    private String tokenType;

    private int expires;

    private int expiresIn;

    /**
     * False unless the response says otherwise.
     */
    private boolean isNewUser;

    private LoginData(String accessToken, String tokenType, int expires,
                      int expiresIn, boolean isNewUser) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expires = expires;
        this.expiresIn = expiresIn;
        this.isNewUser = isNewUser;
    }

    /**
     * Every field except new_user is required, and a missing one throws JSONException. getInt
     * accepts numeric strings, so "3600" yields 3600. new_user is optional and defaults to false
     * when absent.
     */
    public static LoginData fromJson(JSONObject jsonObject) throws JSONException {
        return new LoginData(jsonObject.getString(TAG_ACCESS_TOKEN),
                jsonObject.getString(TAG_TOKEN_TYPE),
                jsonObject.getInt(TAG_EXPIRES),
                jsonObject.getInt(TAG_EXPIRES_IN),
                jsonObject.has(TAG_NEW_USER) ? jsonObject.getBoolean(TAG_NEW_USER) : false);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpires() {
        return expires;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public boolean isNewUser() {
        return isNewUser;
    }
}
