/*
 * Callback through which a tracked item reports its id on detach.
 */
package com.britezo.ovia.services.ads;

public interface OnTimelineItemDetachListener {
  void onItemDetached(int id);
}
