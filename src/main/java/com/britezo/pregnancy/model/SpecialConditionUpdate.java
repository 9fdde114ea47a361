/*
 * Builds a JSON update holding every condition's selection: a map from condition code to value,
 * wrapped in a DateJsonObject under "148" inside "data".
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialConditionUpdate implements DataUpdate {
	
	private List<SpecialCondition> items;
	
	public SpecialConditionUpdate(List<SpecialCondition> items) {
		this.items = items;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();

        try {
            JSONObject dataJson = new JSONObject();
            JSONObject dataTypesJson = new JSONObject();
            // Keys are type codes as strings, e.g. "30". If two items share a type, the later put
            // overwrites the earlier one. Unset items are sent with their -1 value.
            for (SpecialCondition item : items) {
                dataTypesJson.put(Integer.toString(item.getType()), item.getValue());
            }
            dataJson.put("148", new DateJsonObject(dataTypesJson));
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
	}

}
