/*
 * Base for video-capable timeline items that reuse the common card UI. It passes the view,
 * behaviour and query set on to TimelineVideoItemVH and supplies a CommonUi built from the item
 * view's own context with the default resolver.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;

import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoItemVH;

import java.util.Set;

public abstract class DefaultGenericItemVH extends TimelineVideoItemVH<ItemBehaviour> {

    public DefaultGenericItemVH(View itemView,
            ItemBehaviour behaviour,
            Set<String> queries) {
        super(itemView, behaviour, queries);
    }

    @Override
    protected ShareableTimelineUi createShareableUi() {
        return new CommonUi<>(itemView.getContext(), behaviour);
    }
}
