package com.britezo.pregnancy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.ui.activity.VideoActivity;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;

/**
 * The pregnancy app's full-screen player: VideoActivity with the pregnancy delegate. It plays the
 * descriptor it is given and hands it back, with the position reached, as its result.
 */
public class PregnancyVideoActivity extends VideoActivity {

    public static Intent createIntent(Context context, VideoDescriptor descriptor) {
        return new Intent(context, PregnancyVideoActivity.class)
                .putExtra("extra_video_descriptor", descriptor);
    }

    public static void start(Activity activity, VideoDescriptor descriptor) {
        activity.startActivity(createIntent(activity, descriptor));
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new PregnancyActivityDelegate(this);
    }
}
