package com.britezo.ovia.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON array helpers; failures are logged, not thrown.
 */
public class JSONUtils {

    public interface JSONObjectDelegate {

        void execute(JSONObject object);
    }

    /**
     * Executes a callback for each object in the list
     *
     * @param jsonObject  the object containing the array
     * @param key         the key for the array
     * @param delegate    the delegate to use
     */
    public static void forEachObject(JSONObject jsonObject, String key,
                                     JSONObjectDelegate delegate) {
        // A missing key or a non-array value is silently ignored; jsonObject must be non-null.
        final JSONArray array = jsonObject.optJSONArray(key);
        if (array != null) {
            forEachObject(array, delegate);
        }
    }

    /**
     * Executes a callback for each object in the list
     *
     * @param jsonArray the array to iterate through
     * @param delegate    the delegate to use
     */
    public static void forEachObject(JSONArray jsonArray, JSONObjectDelegate delegate) {
        // The first element that is not an object throws and ends the loop. Later elements are
        // skipped, while delegate calls already made stay done.
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    delegate.execute(jsonArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            Log.e(JSONUtils.class.getName(), e.getLocalizedMessage());
        }
    }

    /**
     * Parse a list of JSON objects and turn into a list of <T>'s
     *
     * @param jsonObject  the object containing the array
     * @param key         the key for the array
     * @param delegate    the delegate to use
     * @param <T>         the type to return
     * @return a list of objects, or null if there is no array for the key
     */
    public static <T> List<T> parseList(JSONObject jsonObject,
                                        String key, JSONArrayParserDelegate<T> delegate) {
        final JSONArray array = jsonObject.optJSONArray(key);
        // A missing key gives null, but an empty array gives an empty list, so callers must handle
        // both.
        return array == null ? null : parseList(array, delegate);
    }

    /**
     * Parse a list of JSON objects and turn into a list of <T>'s
     *
     * @param jsonArray the array to parse
     * @param delegate    the delegate to use
     * @param <T>         the type to return
     * @return a list of objects
     */
    public static <T> List<T> parseList(JSONArray jsonArray, JSONArrayParserDelegate<T> delegate) {
        // A null array is treated as empty.
        final int length = jsonArray == null ? 0 : jsonArray.length();

        final List<T> parsedObjects;
        if (length == 0) {
            parsedObjects = new ArrayList<>(0);
        } else {
            parsedObjects = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // Each element has its own try, so a bad element is logged and skipped while the
                // rest still parse.
                try {
                    final T parsedObj = delegate.parseObject(jsonArray.getJSONObject(i));
                    // Null results are dropped, so the list can be shorter than the array.
                    if (parsedObj != null) {
                        parsedObjects.add(parsedObj);
                    }
                } catch (JSONException e) {
                    Log.d(JSONUtils.class.getName(), "Error parsing object", e);
                }
            }
        }

        return parsedObjects;
    }
}
