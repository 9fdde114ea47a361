/*
 * Pings ad tracking URLs for an item once it is visible enough when scrolling comes to rest. Ids
 * already pinged are kept in a set so later idle scrolls skip them. When the item reports a
 * detach, its id is dropped and the item can be pinged again.
 */
package com.britezo.ovia.services.ads;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.BaseApplication;
import com.britezo.ovia.data.network.NetworkUtils;

import java.util.HashSet;
import java.util.Set;

public class AdsTracker extends RecyclerView.OnScrollListener implements OnTimelineItemDetachListener {

  public static final String TAG = AdsTracker.class.getSimpleName();

  /**
   * Ids pinged since their last detach; it stops every idle scroll from pinging the same item
   * again.
   */
  private Set<Integer> trackedIds = new HashSet<>();

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // Assumes a LinearLayoutManager; any other layout manager fails this cast.
      LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      int first = layoutManager.findFirstVisibleItemPosition();
      int last = layoutManager.findLastVisibleItemPosition();

      for (int i = first; i <= last; i++) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
        if (holder instanceof TrackableVisibility) {
          TrackableVisibility trackableVisibility = (TrackableVisibility) holder;
          if (!trackableVisibility.isVisibleEnough() || trackedIds.contains(trackableVisibility.getTrackingId())) {
            continue;
          }
          trackVisibility(trackableVisibility);
        }
      }

    }
  }

  private void trackVisibility(TrackableVisibility trackableVisibility) {
    // Items without URLs are not recorded, so they are checked again on later idle scrolls.
    if (!trackableVisibility.getTrackingUrls().isEmpty()) {
      trackedIds.add(trackableVisibility.getTrackingId());
      trackableVisibility.registerDetachListener(this);
      for (String url : trackableVisibility.getTrackingUrls()) {
        NetworkUtils.pingUrl(BaseApplication.getInstance().getHttpClient(), url);
      }
    }
  }

  @Override
  public void onItemDetached(int id) {
    // The int is boxed, so this removes the id from the set and lets the item be pinged again when
    // it next shows.
    trackedIds.remove(id);
  }
}
