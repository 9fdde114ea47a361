/*
 * One timed contraction, convertible both to ContentValues for a local cache and to a JSON update
 * body. Both forms carry the same four fields. The cache uses column names as keys, and the JSON
 * uses numeric codes under type "505", keyed by start time.
 */
package com.britezo.pregnancy.model;

import android.content.ContentValues;

import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import com.britezo.pregnancy.services.caching.CvConvertible;

public class ContractionEntry implements Updatable, CvConvertible{

  public int Intensity;
  public long Duration;
  public long Interval;
  public String StartTime;

  public ContractionEntry(int intensity, long duration, long interval, String startTime) {
    Intensity = intensity;
    Duration = duration;
    Interval = interval;
    StartTime = startTime;

  }

  @Override
  public ContentValues convertToContentValues() {
    ContentValues cv = new ContentValues();

    cv.put("intensity", Intensity);
    cv.put("duration", Duration);
    cv.put("interval", Interval);
    cv.put("start_time", StartTime);

    return cv;

  }

  @Override
  public String toJson() {

    JSONObject json = new JSONObject();
    try {

      JSONObject data = new JSONObject();
      JSONObject timeContainer = new JSONObject();
      JSONObject counter = new JSONObject();

      // For example, duration 45, interval 300 and intensity 2 at start time T give
      // {"data":{"505":{"T":{"1":"45","2":"300","3":"2"}}}}. All values are sent as strings.
      counter.put("1", Long.toString(Duration));
      counter.put("2", Long.toString(Interval));
      counter.put("3", Integer.toString(Intensity));

      timeContainer.put(StartTime, counter);

      data.put("505", timeContainer);
      json.put("data", data);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return json.toString();
  }

}
