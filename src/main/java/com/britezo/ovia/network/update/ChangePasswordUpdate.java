/*
 * Builds the JSON body for a password change, nesting the old and new passwords as "old" and "new"
 * under a numeric key inside data. Repeated toJson calls give the same string.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordUpdate implements Updatable {
    private String mOldPassword;
    private String mNewPassword;


    public ChangePasswordUpdate(String oldPass, String newPass) {
        mOldPassword = oldPass;
        mNewPassword = newPass;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();

        try {
            JSONObject dataJson = new JSONObject();
            JSONObject passwordJson = new JSONObject();
            passwordJson.put("old", mOldPassword);
            passwordJson.put("new", mNewPassword);

            dataJson.put(String.valueOf(1150), passwordJson);
            result.put("data", dataJson);

        } catch (JSONException e) {
            // If a put fails, the partially built result, at worst {}, is returned instead of an
            // error.
            e.printStackTrace();
        }

        return result.toString();
    }

}
