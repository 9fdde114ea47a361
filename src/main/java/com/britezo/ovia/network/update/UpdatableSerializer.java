/*
 * Lets Gson embed any Updatable by parsing its toJson string back into a JsonElement. typeOfSrc
 * and context are ignored.
 */
package com.britezo.ovia.network.update;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Json serializer for updatables.
 */
public class UpdatableSerializer implements JsonSerializer<Updatable> {

    JsonParser mParser = new JsonParser();

    @Override
    public JsonElement serialize(Updatable src, Type typeOfSrc, JsonSerializationContext context) {
        // The string must be valid JSON, or JsonParser.parse throws while Gson serializes.
        return mParser.parse(src.toJson());
    }
}
