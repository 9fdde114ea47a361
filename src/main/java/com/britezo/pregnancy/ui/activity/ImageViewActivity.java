package com.britezo.pregnancy.ui.activity;

import android.content.Context;
import android.net.Uri;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.ui.activity.BaseImageViewActivity;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;

/**
 * Full screen image viewer of the pregnancy screens: BaseImageViewActivity showing the
 * "image_uri" extra.
 */
public class ImageViewActivity extends BaseImageViewActivity {

    /** Opens the image; a null uri opens nothing. */
    public static void start(Context context, Uri uri) {
        start(context, uri, ImageViewActivity.class);
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new PregnancyActivityDelegate(this);
    }
}
