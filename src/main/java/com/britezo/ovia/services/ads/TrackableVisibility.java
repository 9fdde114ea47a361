/*
 * Contract a view holder meets so its ad tracking URLs get pinged once visible.
 */
package com.britezo.ovia.services.ads;

import java.util.List;

public interface TrackableVisibility {
  int getTrackingId();
  boolean isVisibleEnough();
  List<String> getTrackingUrls();
  void registerDetachListener(OnTimelineItemDetachListener onTimelineItemDetachListener);
}
