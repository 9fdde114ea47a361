/*
 * Wraps a TrackData reading as a weight, reusing the inherited datetime and value fields and
 * parsing the date only when it is first needed.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import com.britezo.ovia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Weight extends TrackData {
  private Calendar mCalendarDate;

  public Weight(TrackData td) {
    this(td.getDatetime(), td.getDoubleValue());
  }

  public Weight(String datetime, double weight) {
    this.datetime = datetime;
    this.value = weight;
  }

  public double getWeight() {
    return getDoubleValue();
  }

  /**
   * Parsed on the first call and cached; datetime is assigned only in the constructor here, so the
   * cache stays in step with it.
   */
  public Calendar getCalendarDate() {
    if (mCalendarDate == null) {
      mCalendarDate = DateUtils.parseCalendar(datetime);
    }
    return mCalendarDate;
  }

  @Override
  public String getTextRepresentation() {
    return String.valueOf(value);
  }

  /**
   * Keeps input order, with one Weight per element.
   */
  public static List<Weight> wrap(List<TrackData> list) {
    List<Weight> ret = new ArrayList<Weight>(list.size());
    for (TrackData track : list) {
      ret.add(new Weight(track));
    }
    return ret;
  }
}
