/*
 * Base view holder for timeline cards that also measures how much of its card is on screen, for
 * visibility tracking. The constructor keeps the behaviour and context and asks the
 * createShareableUi hook for an optional shared UI, which is wired to the item view once and then
 * given each bound Timeline. bind stores the item, and the tracking methods read that item, so
 * they must only run after a bind. The tracking id is the item's hash code, and it is passed to
 * the registered detach listener when y() runs.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.ads.OnTimelineItemDetachListener;
import com.britezo.ovia.services.ads.TrackableVisibility;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;

import im.ene.lab.toro.ToroAdapter;

import java.util.Collections;
import java.util.List;

public abstract class BaseTimelineVH<T extends ItemBehaviour> extends ToroAdapter.ViewHolder implements TrackableVisibility {

    protected T behaviour;
    protected Object item;
    private OnTimelineItemDetachListener detachListener;
    private ShareableTimelineUi shareableUi;
    protected Context context;

    public BaseTimelineVH(View itemView, T behaviour) {
        super(itemView);
        this.behaviour = behaviour;
        context = itemView.getContext();
        shareableUi = createShareableUi(itemView.getContext());
        if (shareableUi != null) {
            shareableUi.injectViews(itemView);
        }
    }

    /**
     * Subclass hook called from the base constructor, so an override runs before the subclass's
     * own field initialisers and constructor body; returning null turns the shared UI off.
     */
    protected ShareableTimelineUi createShareableUi(Context context) {
        return null;
    }

    @Override
    public void bind(Object item) {
        this.item = item;
        if (shareableUi != null) {
            // The cast is unconditional, so whenever a shared UI exists the bound item must be a
            // Timeline.
            shareableUi.bindTimeline((Timeline) this.item);
        }
        onPostBind();
    }


    protected void onPostBind() {}

    @Override
    public int getTrackingId() {
        return item.hashCode();
    }

    @Override
    public boolean isVisibleEnough() {
        // Items without tracking URLs never count as visible; otherwise at least half the item's
        // area must be on screen, e.g. 1080×300 visible of a 1080×600 view gives exactly 0.5,
        // which qualifies.
        return !getTrackingUrls().isEmpty() && computeVisibleRatio() >= 0.5f;
    }

    @Override
    public List<String> getTrackingUrls() {
        return item instanceof Timeline ? ((Timeline) item).getVisibilityTracking() : Collections.<String>emptyList();
    }

    @Override
    public void registerDetachListener(OnTimelineItemDetachListener listener) {
        detachListener = listener;
    }

    // Reports this item's tracking id to the registered detach listener
    @Override
    public void y() {
        super.y();
        // The listener is optional; getTrackingId needs a bound item.
        if (detachListener != null) {
            detachListener.onItemDetached(getTrackingId());
        }
    }

    /**
     * Computes the visibility ratio
     */
    private float computeVisibleRatio() {
        float visiblePercents;
        final Rect itemRect = getItemVisibleRect();
        final Rect parentRect = getParentVisibleRect();

        // A view with no parent, or one whose visible rect lies outside the parent's, counts as 0;
        // Rect.intersect also clips parentRect in place.
        if (parentRect == null ||
                !(parentRect.contains(itemRect) || parentRect.intersect(itemRect))) {
            visiblePercents = 0.f;
        } else {
            final float visibleSquare = itemRect.height() * itemRect.width();
            final float totalSquare = itemView.getWidth() * itemView.getHeight();
            // A view with zero width or height counts as fully visible, which also avoids dividing
            // by zero.
            visiblePercents = totalSquare <= 0 ? 1.f : visibleSquare / totalSquare;
        }

        return visiblePercents;
    }

    private Rect getItemVisibleRect() {
        final Rect rect = new Rect();
        final Point offset = new Point();
        itemView.getGlobalVisibleRect(rect, offset);
        Log.i("BaseTimelineVH", "Content Rect: " + getTrackingId() + " | " + offset + " | " + rect);
        return rect;
    }

    private Rect getParentVisibleRect() {
        if (itemView.getParent() == null) {
            return null;
        }
        final Rect rect = new Rect();
        final Point offset = new Point();

        ((View) itemView.getParent()).getGlobalVisibleRect(rect, offset);
        Log.e("BaseTimelineVH", "RecyclerView Rect: " + getTrackingId() + " | " + offset + " | " + rect);
        return rect;
    }

}
