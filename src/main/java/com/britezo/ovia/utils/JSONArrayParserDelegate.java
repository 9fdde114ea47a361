/*
 * Turns one JSON object into a value of type T.
 */
package com.britezo.ovia.utils;

import org.json.JSONObject;

public interface JSONArrayParserDelegate<T> {

    T parseObject(JSONObject object);

}
