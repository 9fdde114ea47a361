/*
 * Contract for the actions a timeline item can trigger: opening URLs and links, sharing, sending
 * updates, handling deep links and card actions, and controlling video. canHandle lets a caller
 * pick the behaviour for a given item.
 */
package com.britezo.ovia.ui.behaviour;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoItemVH;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;

public interface ItemBehaviour {

    boolean canHandle(Timeline content);

    void onItemBound(Timeline item, Context context);

    void openItemUrl(Timeline item, Context context);

    void openLink(String url, Context context);

    void share(Timeline item, Context context, View view);

    void performUpdate(Timeline item, Context context, String shown, String hidden,
                                 Bundle extras);

    void handleDeepLink(Timeline item, String data);

    void playVideo(VideoDescriptor descriptor, int limit);

    <T extends ItemBehaviour> void toggleEmbeddedVideoAutoPlayback(TimelineVideoItemVH<T> vh);

    void handleCardAction(CardAction action, Timeline timeline, View view);

    /**
     * Returns whether this behaviour handled the request code; BaseItemBehaviour claims only 598.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
