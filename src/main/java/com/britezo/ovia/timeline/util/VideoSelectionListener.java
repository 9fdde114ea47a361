package com.britezo.ovia.timeline.util;

import com.britezo.ovia.data.model.video.VideoDescriptor;

/**
 * Written for the build (missing in the first commit): a timeline card asks for its video to be
 * played full screen.
 */
public interface VideoSelectionListener {
    void onVideoSelected(VideoDescriptor video);
}
