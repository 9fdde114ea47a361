/*
 * Turns a JSON object of field ids, each mapping to a nested object, into a PropertiesStatus
 * holding one Status per field id.
 */
package com.britezo.ovia.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.britezo.ovia.model.PropertiesStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyUpdateStatusDeserializer implements JsonDeserializer<PropertiesStatus> {
    @Override
    public PropertiesStatus deserialize(
            JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // The initial capacity of 1 is only a hint, and the list grows to one entry per top-level
        // key.
        List<PropertiesStatus.Status> statusList = new ArrayList<>(1);

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String fieldId = entry.getKey();

            String fieldIdValue = "";
            String fieldCode = "";
            // Only the last entry of the nested object survives the loop, and an empty nested
            // object leaves both strings empty. For {"f1":{"200":"ok"}} this yields Status("f1",
            // "200", "ok").
            for (Map.Entry<String, JsonElement> entryCode : entry.getValue().getAsJsonObject().entrySet()) {
                fieldCode = entryCode.getKey();
                fieldIdValue = entryCode.getValue().getAsString();
            }

            statusList.add(new PropertiesStatus.Status(fieldId, fieldCode, fieldIdValue));
        }

        return new PropertiesStatus(statusList);
    }
}
