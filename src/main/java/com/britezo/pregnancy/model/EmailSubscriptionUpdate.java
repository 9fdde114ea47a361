/*
 * Serializes a list of email subscriptions into {"data":{"146":...}}, where the inner object maps
 * each subscription type, as a string key, to its value and is wrapped in a DateJsonObject.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSubscriptionUpdate implements DataUpdate {

    private List<EmailSubscription> emailTypes;

    public EmailSubscriptionUpdate(List<EmailSubscription> emailTypes) {

        super();
        
        this.emailTypes = emailTypes;
    }

    @Override
    public String toJson() {

        JSONObject mainJson = new JSONObject();

        try {

            JSONObject data = new JSONObject();

            JSONObject emailTypesJson = new JSONObject();

            // A type that appears twice keeps the value of its last occurrence, since put replaces
            // an existing key.
            for (EmailSubscription et : emailTypes) {
                emailTypesJson.put(Integer.toString(et.getType()), et.getValue());
            }

            data.put("146", new DateJsonObject(emailTypesJson));
            mainJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainJson.toString();
    }
}
