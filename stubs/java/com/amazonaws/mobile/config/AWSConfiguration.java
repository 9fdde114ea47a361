// Stand-in for the AWS Android SDK (not served by Maven Central): reads res/raw/awsconfiguration.json
// as the SDK does.
package com.amazonaws.mobile.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class AWSConfiguration {
    private final JSONObject json;

    public AWSConfiguration(Context context) {
        int id = context.getResources().getIdentifier("awsconfiguration", "raw", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("res/raw/awsconfiguration.json is missing");
        }
        try (InputStream in = context.getResources().openRawResource(id);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            json = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalArgumentException("res/raw/awsconfiguration.json cannot be read", e);
        }
    }

    /** The named section, or null when the file has none. */
    public JSONObject optJsonObject(String key) {
        return json.optJSONObject(key);
    }
}
