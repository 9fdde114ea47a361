/*
 * Host-side services a behaviour relies on: permission requests and video playback, plus update
 * results and call dispatch inherited from OnItemUpdateRequestListener.
 */
package com.britezo.ovia.ui.behaviour;

import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;

public interface BehaviourConnector extends OnItemUpdateRequestListener{

    void requestPermissions(String[] permissions, int requestCode);

    void playVideo(VideoDescriptor descriptor, int limit);
}
