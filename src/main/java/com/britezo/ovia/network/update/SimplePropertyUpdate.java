/*
 * Sends one property value under its key inside "data". The value is either wrapped in a
 * DateJsonObject, optionally built with an explicit Calendar, or, when a custom key is set,
 * written raw as {customKey:value}.
 */
package com.britezo.ovia.network.update;

import android.text.TextUtils;

import com.britezo.ovia.data.network.DateJsonObject;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplePropertyUpdate implements Updatable {

	private String property;
	private Object value;
	private Calendar updateDate;
	private String mCustomKey;

	public SimplePropertyUpdate(String property, Object value) {
		this.property = property;
		this.value = value;
	}

	public SimplePropertyUpdate(int property, Object value) {
		this(String.valueOf(property), value);
	}

	/**
	 * The Calendar is used only on the DateJsonObject path; once a custom key is set it is
	 * ignored.
	 */
	public SimplePropertyUpdate(Calendar updateDate, int property, Object value) {
		this(String.valueOf(property), value);
		this.updateDate = updateDate;
	}

	public void setCustomKey(String key) {
		this.mCustomKey = key;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			// Property "12" with custom key "k" and value 5 gives {"data":{"12":{"k":5}}}. Without
			// a custom key, the value goes through DateJsonObject instead.
			if (TextUtils.isEmpty(mCustomKey)) {
				DateJsonObject dateJson;
				if (updateDate == null) {
					dateJson = new DateJsonObject(value);
				} else {
					dateJson = new DateJsonObject(updateDate, value);
				}
				data.put(String.valueOf(property), dateJson);
			} else {
				JSONObject customJson = new JSONObject();
				customJson.put(mCustomKey, value);
				data.put(property, customJson);
			}
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
