/*
 * Holds a numeric property and a list of TrackData, with getters only and no setters.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.List;

public class TrackResponseData {
  private int property;
  private List<TrackData> data;

  public int getProperty() {
    return property;
  }

  public List<TrackData> getData() {
    return data;
  }

}
