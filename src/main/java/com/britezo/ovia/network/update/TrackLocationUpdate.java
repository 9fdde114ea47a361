/*
 * Sends the location's latitude and longitude under key 507, keyed by the time toJson runs.
 */
package com.britezo.ovia.network.update;

import android.location.Location;

import com.britezo.ovia.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLocationUpdate implements Updatable {
	public static final String LATITUDE = "1";
	public static final String LONGITUDE = "2";
	private Location location;
	
	public TrackLocationUpdate(Location loc) {
		this.location = loc;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject keyJson = new JSONObject();
			keyJson.put(LATITUDE, location.getLatitude());
			keyJson.put(LONGITUDE, location.getLongitude());
			
			// The key comes from the clock at serialization, not from the Location's fix time.
			// Calls in different seconds therefore yield different keys, shaped
			// {"data":{"507":{now:{"1":lat,"2":lng}}}}, and location must not be null.
			JSONObject valuesJson = new JSONObject();
			valuesJson.put(DateUtils.formatDate(new Date(),
					"yyyy-MM-dd HH:mm:ss"), keyJson);
			
			JSONObject dataJson = new JSONObject();
			dataJson.put("507", valuesJson);
			
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
