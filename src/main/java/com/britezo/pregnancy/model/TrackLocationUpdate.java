/*
 * Builds a JSON update for one device location. Latitude and longitude sit under keys "1" and "2",
 * keyed by the current time string, under "507" inside "data".
 */
package com.britezo.pregnancy.model;

import android.location.Location;

import com.britezo.pregnancy.services.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLocationUpdate implements DataUpdate {
	/**
	 * Field keys inside the per-timestamp location object.
	 */
	public static final String LATITUDE = "1";
	public static final String LONGITUDE = "2";
	
	private Location location;


	public TrackLocationUpdate(Location location){
		this.location = location;
	}
	
	@Override
	public String toJson() {
		JSONObject json = new JSONObject();

        try {
        	JSONObject locationData = new JSONObject();
        	locationData.put(LATITUDE, location.getLatitude());
        	locationData.put(LONGITUDE, location.getLongitude());
        	JSONObject dateJson = new JSONObject();
        	// The key is the moment toJson runs, formatted with the given pattern, not the
        	// location's own fix time. Two calls in different seconds produce different keys.
        	String timestamp = DateUtils.getFormattedDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        	dateJson.put(timestamp, locationData);
            JSONObject dataJson = new JSONObject();
            dataJson.put("507", dateJson);
            json.put("data", dataJson);
        } catch (JSONException e) {
            // A JSONException is only printed, and the partly built object is still returned,
            // possibly as "{}".
            e.printStackTrace();
        }

        return json.toString();
	}

}
