/*
 * Adapts the TimelineCompositeView listener callbacks to a TimelineView. Alert dismissal, alert
 * action, video selection and content requests are each forwarded to one matching view method,
 * with their arguments unchanged.
 */
package com.britezo.ovia.timeline.ui;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.mvp.TimelineCompositeView;
import com.britezo.ovia.timeline.mvp.TimelineView;

public abstract class TimelineViewDelegate implements TimelineCompositeView {
    private TimelineView timelineView;
    public TimelineViewDelegate(TimelineView timelineView) {
        this.timelineView = timelineView;
    }
    @Override
    public void onAlertDismissed(TimelineAlert timelineAlert, int position) {
        timelineView.dismissAlert(timelineAlert, position);
    }

    @Override
    public void onAlertAction(TimelineAlert timelineAlert, String action, int position) {
        // The action string becomes the deepLink argument of showAlertDetail.
        timelineView.showAlertDetail(timelineAlert, action, position);
    }

    @Override
    public void onVideoSelected(VideoDescriptor video) {
        timelineView.playVideo(video);
    }

    /**
     * A content request from the empty-content holder is handled the same way as a load-more on
     * the view.
     */
    @Override
    public void onRequestContent() {
        timelineView.onLoadMore();
    }
}
