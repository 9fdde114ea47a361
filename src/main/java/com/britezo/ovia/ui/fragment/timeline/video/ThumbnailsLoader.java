package com.britezo.ovia.ui.fragment.timeline.video;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.britezo.ovia.utils.cache.ImageCache;
import com.squareup.picasso.Picasso;

/**
 * Shows a video card's thumbnail: the frame the video was paused at when one was kept for the
 * video (it is stored in the image cache), else the item's image from its URL. Work waits while
 * paused and is skipped while the list is leaving the screen.
 */
public class ThumbnailsLoader {

    /** A thumbnail: the video's id, the frame it was paused at (may be null) and the image URL. */
    public static class ThumbnailData {
        final String id;
        final Bitmap frame;
        final String url;

        private ThumbnailData(String id, Bitmap frame, String url) {
            this.id = id;
            this.frame = frame;
            this.url = url;
        }

        public static ThumbnailData create(String id, Bitmap frame, String url) {
            return new ThumbnailData(id, frame, url);
        }
    }

    private final Context context;
    private ImageCache imageCache;
    private boolean exitTasksEarly;
    private boolean pauseWork;

    public ThumbnailsLoader(Context context) {
        this.context = context;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        imageCache = new ImageCache(params);
    }

    /** Shows the thumbnail in the view; the frame, when given, is kept for the video's id. */
    public void load(ThumbnailData data, ImageView imageView, boolean fadeIn) {
        if (data == null || imageView == null) {
            return;
        }
        if (data.frame != null) {
            if (imageCache != null) {
                imageCache.addBitmapToCache(data.id, data.frame);
            }
            imageView.setImageBitmap(data.frame);
            return;
        }
        Bitmap kept = imageCache != null ? imageCache.getBitmap(data.id) : null;
        if (kept != null) {
            imageView.setImageBitmap(kept);
        } else if (!exitTasksEarly && !TextUtils.isEmpty(data.url)) {
            if (fadeIn) {
                Picasso.get().load(data.url).tag(this).into(imageView);
            } else {
                Picasso.get().load(data.url).noFade().tag(this).into(imageView);
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    public void setPauseWork(boolean pauseWork) {
        this.pauseWork = pauseWork;
        if (pauseWork) {
            Picasso.get().pauseTag(this);
        } else {
            Picasso.get().resumeTag(this);
        }
    }

    /** Frames are written as they are kept, so nothing waits to be written. */
    public void flushCache() {
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.close();
            imageCache = null;
        }
    }
}
