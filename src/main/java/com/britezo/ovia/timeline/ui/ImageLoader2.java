package com.britezo.ovia.timeline.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.britezo.pregnancy.R;
import app.menu.BitmapLoadCallback;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/***
 * Loads timeline media assets into ImageView.
 */
public abstract class ImageLoader2 {

    /**
     * @param imageView view the image is loaded into.
     * @param url URL of the image.
     */
    public static void loadImage(ImageView imageView, String url) {
        // Loads with no placeholder and with fade enabled.
        loadImageWithPlaceholder(imageView, url, null);
    }

    /**
     * @param imageView view the image is loaded into.
     * @param url URL of the image.
     * @param placeholder placeholder which should be used while loading the image.
     */

    public static void loadImageWithPlaceholder(ImageView imageView,
                                                String url,
                                                Drawable placeholder) {
        // Through this path fade is always true.
        loadImageInternal(imageView, url, placeholder, true);
    }


    /**
     * @param imageView view the image is loaded into.
     * @param url URL of the image.
     * @param placeholder placeholder which should be used while loading the image.
     * @param fade flag passed on to the load callback.
     */
    public static void loadImageInternal(ImageView imageView,
                                         String url,
                                         Drawable placeholder,
                                         boolean fade) {
        // An empty or null url hides the view and clears both tags. A later call with a real url
        // then always starts a new load.
        if (TextUtils.isEmpty(url)) {
            imageView.setTag(null);
            imageView.setTag(R.id.TAG_CALLBACK, null);
            imageView.setVisibility(View.GONE);
        } else if (imageView.getTag() == null ||
                !TextUtils.equals(imageView.getTag().toString(), url)) {
            // The view tag holds the last requested url. A new request is made only when the url
            // differs, so rebinding a recycled view to the same url does not reload. Without a
            // placeholder the view is INVISIBLE, which keeps its layout space, rather than GONE.
            imageView.setVisibility(placeholder != null? View.VISIBLE : View.INVISIBLE);
            BitmapLoadCallback callback = new BitmapLoadCallback(imageView, url);
            callback.setEnabled(fade);
            imageView.setTag(url);
            // The callback is also stored on the view under TAG_CALLBACK, next to the url tag.
            imageView.setTag(R.id.TAG_CALLBACK, callback);

            RequestCreator requestCreator = Picasso.get().load(url);
            if (placeholder != null) {
                requestCreator.placeholder(placeholder);
            }
            requestCreator.into(callback);
        } else { // same url already requested for this view
            // Forces VISIBLE whatever state the earlier request left, without making a new
            // request.
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
