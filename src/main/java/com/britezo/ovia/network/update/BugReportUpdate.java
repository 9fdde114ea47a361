/*
 * Serializes a bug report into JSON. The description, priority, image flag and reporter email go
 * under short numeric keys, the whole entry is keyed by the current time, and that entry sits
 * under a fixed key inside data. Each toJson call stamps a fresh time, so two calls can give
 * different strings.
 */
package com.britezo.ovia.network.update;

import android.text.TextUtils;

import com.britezo.ovia.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BugReportUpdate implements Updatable {

    private static final String OVIA_BUG_REPORT_DESCRIPTION = "1";
    private static final String OVIA_BUG_REPORT_ISSUE_PRIORITY = "2";
    private static final String OVIA_BUG_REPORT_IMAGE = "3";
    private static final String OVIA_BUG_REPORT_REPORTER_EMAIL = "5";

    private String description;
    private int priority;
    private String userEmail;
    private boolean hasImage;

    public BugReportUpdate(String description, int priority, String userEmail, boolean hasImage) {
        this.description = description;
        this.priority = priority;
        this.userEmail = userEmail;
        this.hasImage = hasImage;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {

            JSONObject bugJson = new JSONObject();
            // A null or empty description is left out entirely rather than sent blank.
            if (!TextUtils.isEmpty(description)) {
                bugJson.put(OVIA_BUG_REPORT_DESCRIPTION, description);
            }
            if (hasImage) {
                // Only a flag is sent; the image itself is not part of this body.
                bugJson.put(OVIA_BUG_REPORT_IMAGE, 1);
            }
            bugJson.put(OVIA_BUG_REPORT_ISSUE_PRIORITY, priority);
            // The email is put every time, but org.json drops the key when the value is null.
            bugJson.put(OVIA_BUG_REPORT_REPORTER_EMAIL, userEmail);

            JSONObject mainDate = new JSONObject();
            mainDate.put(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), bugJson);

            JSONObject dataJson = new JSONObject();
            dataJson.put("538", mainDate);

            result.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
