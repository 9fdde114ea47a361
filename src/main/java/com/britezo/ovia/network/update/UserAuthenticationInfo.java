/*
 * Builds the credential body for sign-in. Chained setters each store one value and return this,
 * and toJson writes only the non-empty values as top-level keys, with no "data" wrapper.
 */
package com.britezo.ovia.network.update;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthenticationInfo implements Updatable {

	public static final String CLIENT_ID = "client_id";
	public static final String CLIENT_SECRET = "client_secret";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String AUTH_CODE = "code";
	public static final String FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
	public static final String INVITE_CODE = "invite_code";
	private String mClientId;
	private String mClientSecret;
	private String mEmail;
	private String mPassword;
	private String mAuthCode;
	private String mFacebookAccessToken;
	private String mInviteCode;

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// TextUtils.isEmpty skips both null and empty strings, so setting a field to "" leaves
			// it out of the body.
			if (!TextUtils.isEmpty(mClientId)) {
				json.put(CLIENT_ID, mClientId);
			}
			if (!TextUtils.isEmpty(mClientSecret)) {
				json.put(CLIENT_SECRET, mClientSecret);
			}
			if (!TextUtils.isEmpty(mEmail)) {
				json.put(EMAIL, mEmail);
			}
			if (!TextUtils.isEmpty(mPassword)) {
				json.put(PASSWORD, mPassword);
			}
			if (!TextUtils.isEmpty(mAuthCode)) {
				json.put(AUTH_CODE, mAuthCode);
			}
			if (!TextUtils.isEmpty(mFacebookAccessToken)) {
				json.put(FACEBOOK_ACCESS_TOKEN, mFacebookAccessToken);
			}
			// JSONObject.put replaces an existing key, and this block runs after the password is
			// written. A non-empty invite code therefore overwrites any password set through
			// setPassword.
			if (!TextUtils.isEmpty(mInviteCode)) {
				json.put(INVITE_CODE, mInviteCode);

				// Send the invite code as the password too
				json.put(PASSWORD, mInviteCode);
			}
		} catch (JSONException e) {
			// On a JSONException only the stack trace is printed, and the keys added before it are
			// still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Returns this so calls chain, as in new
	 * UserAuthenticationInfo().setEmail(e).setPassword(p).toJson().
	 */
	public UserAuthenticationInfo setClientId(String clientId) {
		mClientId = clientId;
		return this;
	}

	public UserAuthenticationInfo setClientSecret(String clientSecret) {
		mClientSecret = clientSecret;
		return this;
	}

	public UserAuthenticationInfo setEmail(String email) {
		mEmail = email;
		return this;
	}

	public UserAuthenticationInfo setPassword(String password) {
		mPassword = password;
		return this;
	}

	public UserAuthenticationInfo setAuthCode(String authCode) {
		mAuthCode = authCode;
		return this;
	}

	public UserAuthenticationInfo setFacebookAccessToken(
			String facebookAccessToken) {
		mFacebookAccessToken = facebookAccessToken;
		return this;
	}

	public UserAuthenticationInfo setInviteCode(String inviteCode) {
		mInviteCode = inviteCode;
		return this;
	}

}
