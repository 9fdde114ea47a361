/*
 * Notifies timeline view holders when their visible fraction crosses each configured
 * VisibilityRange, and calls onFullyVisible on VisibilityAwareItem holders when they first become
 * fully visible. Visibility is recomputed when the RecyclerView goes idle and when a registered
 * item reports it was attached. Each range keeps the ids it currently treats as visible, so
 * notifications fire only on transitions, and onDetached reports invisibility for every range that
 * still holds the item. Only VideoAttachable holders with an id other than RecyclerView.NO_ID take
 * part, and the layout manager must be a LinearLayoutManager.
 */
package com.britezo.ovia.timeline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import video.ViewAttachListener;
import video.VideoAttachable;

import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Tracks how much of each recycler view item is visible and notifies items when they cross
 * the configured visibility ranges.
 */
public class VisibilityTracker extends RecyclerView.OnScrollListener implements ViewAttachListener {
    /**
     * This tracker changes each range's visibleIds set in place.
     */
    private final List ranges;
    /**
     * Ids of VisibilityAwareItem holders already given onFullyVisible. An id is removed when its
     * ratio drops below 1 or the holder detaches, so the callback can fire again later.
     */
    private Set reportedIds;

    /**
     * Cleared when scrolling goes idle and set again by refresh. While it is false, onAttached and
     * attachToItem do nothing, but the idle-scroll recalculation still runs.
     */
    private boolean enabled = true;

    public VisibilityTracker(List ranges) {
        this.ranges = ranges;
        reportedIds = new HashSet<>();
    }

    private void calculateVisibility(RecyclerView recyclerView) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

        // -1 when no item is visible
        int firstVisible = lm.findFirstVisibleItemPosition();
        int lastVisible = lm.findLastVisibleItemPosition();

        Timber.tag("ACME_TRACKER").d("calculateVisibility: first: %d; last: %d", firstVisible, lastVisible);

        for (int i = firstVisible; i <= lastVisible; i++) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh instanceof VideoAttachable) {
                VideoAttachable item = (VideoAttachable) vh;
                int id = item.getItemKey();
                if (id != RecyclerView.NO_ID){
                    float visibleFraction = item.getVisibleFraction();
                    for (VisibilityRange visibilityRange : (List<VisibilityRange>) ranges) {
                        // A fraction above lowerBound enters the range, and the item leaves only
                        // at or below upperBound. With of(0.5f, 0.2f), for example, a fraction of
                        // 0.3 changes nothing in either direction.
                        if (visibleFraction > VisibilityRange.lowerBound(visibilityRange)) {
                            if (!VisibilityRange.visibleIds(visibilityRange).contains(id)) {
                                notifyVisible(visibilityRange, item, i);
                            }
                        } else if (visibleFraction <= VisibilityRange.upperBound(visibilityRange)
                                && VisibilityRange.visibleIds(visibilityRange).contains(id)) {
                            notifyInvisible(visibilityRange, item, i);
                        }
                    }
                    if (vh instanceof VisibilityAwareItem) {
                        VisibilityAwareItem awareItem = (VisibilityAwareItem) vh;
                        // This ratio is separate from the fraction used for ranges. A ratio of 1
                        // or more fires onFullyVisible once per id until that id is forgotten.
                        if (awareItem.getVisibleRatio() >= 1) {
                            if (!reportedIds.contains(id)) {
                                reportedIds.add(id);
                                awareItem.onFullyVisible();
                            }
                        } else {
                            forgetReported(id);
                        }
                    }
                }
            }
        }
    }

    /**
     * The item gets the range's upperBound together with false, just as notifyVisible passes
     * lowerBound together with true.
     */
    private void notifyInvisible(VisibilityRange visibilityRange, VideoAttachable item, int position) {
        Timber.tag("ACME_TRACKER").d("notifyContentBecameInvisible('%.2f', '%s', '%d')",
                VisibilityRange.lowerBound(visibilityRange),
                item.getItemKey(),
                position);
        item.onVisibilityChanged(false, VisibilityRange.upperBound(visibilityRange));
        VisibilityRange.visibleIds(visibilityRange).remove(item.getItemKey());
    }

    private void notifyVisible(VisibilityRange visibilityRange, VideoAttachable item, int position) {
        Timber.tag("ACME_TRACKER").d("notifyContentBecameVisible('%.2f', '%s', '%d')",
                VisibilityRange.lowerBound(visibilityRange),
                item.getItemKey(),
                position);
        VisibilityRange.visibleIds(visibilityRange).add(item.getItemKey());
        item.onVisibilityChanged(true, VisibilityRange.lowerBound(visibilityRange));
        // Registers this tracker so the item's attach and detach reach onAttached and onDetached.
        item.setAttachListener(this);
    }

    private void forgetReported(int id) {
        reportedIds.remove(id);
    }

    @Override
    public void onAttached(VideoAttachable item, RecyclerView recyclerView) {
        if (!enabled || recyclerView == null) return;

        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = lm.findFirstVisibleItemPosition();
        int lastVisible = lm.findLastVisibleItemPosition();

        // Recalculation is skipped while the layout reports no visible rows.
        if (firstVisible >= 0 && lastVisible >= 0) {
            calculateVisibility(recyclerView);
        }
    }

    @Override
    public void onDetached(VideoAttachable videoAttachable) {
        Timber.tag("ACME_TRACKER").d("onItemDetached('%s')", videoAttachable.getItemKey());
        for (VisibilityRange visibilityRange : (List<VisibilityRange>) ranges) {
            if (VisibilityRange.visibleIds(visibilityRange).contains(videoAttachable.getItemKey())) {
                // The adapter position here is used only in the log line.
                notifyInvisible(visibilityRange, videoAttachable, ((RecyclerView.ViewHolder) videoAttachable).getAdapterPosition());
            }
        }
        if (videoAttachable instanceof VisibilityAwareItem) {
            forgetReported(videoAttachable.getItemKey());
        }
        // With the listener cleared, the holder stops reporting until notifyVisible or
        // attachToItem sets it again.
        videoAttachable.setAttachListener(null);

    }

    /**
     * Skipped while enabled is false, that is, after an idle scroll until refresh is called.
     */
    void attachToItem(TimelineViewHolder holder) {
        if (!enabled) return;
        if (holder instanceof VideoAttachable) {
            ((VideoAttachable) holder).setAttachListener(this);
        }
    }

    /**
     * Re-enables tracking driven by item visibility changes.
     */
    public void refresh() {
        enabled = true;
        Timber.tag("ACME_TRACKER").d("############################## refresh() called ##############################");
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The context is unwrapped one level from a ContextWrapper to reach the Activity, so the
        // RecyclerView's context must be a ContextWrapper. A finishing or destroyed activity skips
        // the recalculation.
        Context context = ((ContextWrapper) recyclerView.getContext()).getBaseContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Disabling before calculating means later attach callbacks are ignored until
                // refresh is called.
                enabled = false;
                calculateVisibility(recyclerView);
                break;
        }
    }

    /**
     * Holds a lower entry threshold, an upper exit threshold and the ids currently inside the
     * range. Instances are created through of, and the static accessors read the private fields.
     */
    public static class VisibilityRange {
        private final float lowerBound;
        private final float upperBound;
        private Set visibleIds = new HashSet<>();

        private VisibilityRange(float lowerBound, float upperBound) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        static float upperBound(VisibilityRange visibilityRange) {
            return visibilityRange.upperBound;
        }

        static Set visibleIds(VisibilityRange visibilityRange) {
            return visibilityRange.visibleIds;
        }

        static float lowerBound(VisibilityRange visibilityRange) {
            return visibilityRange.lowerBound;
        }

        /**
         * from becomes lowerBound and to becomes upperBound; their order is not checked.
         */
        public static VisibilityRange of(float from, float to) {
            return new VisibilityRange(from, to);
        }
    }
}
