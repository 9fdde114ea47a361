/*
 * Lets Gson read an Integer field from either a number or a boolean, turning true into 1 and false
 * into 0.
 */
package com.britezo.ovia.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntegerBooleanDeserializer implements JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(
            JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        Integer result;
        try {
            // A numeric string such as "7" parses to 7, while true or "abc" throws and reaches the
            // fallback, giving 1 and 0.
            result = element.getAsInt();
            return result;
        } catch (NumberFormatException ex) {
            // Not a number, so read the value as a boolean flag
            result = element.getAsBoolean() ? 1 : 0;
            return result;
        }
    }
}
