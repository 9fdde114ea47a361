/*
 * Receives a Picasso image load and shows it in an ImageView only if the view's tag still equals
 * the tag given at creation, so a view reused for another load ignores stale results. The bitmap
 * is scaled to the view's width with its aspect ratio kept. If the view has not been laid out yet,
 * the work waits for the next global layout pass, and the listener removes itself afterwards. The
 * view is held through a weak reference, so this target does not keep it alive.
 */
package com.britezo.ovia.ui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class ImageTarget implements Target {

    private WeakReference<ImageView> imageViewRef;
    /**
     * Identifies the load; it is compared with the ImageView's tag when the bitmap arrives and
     * again when a deferred layout pass runs.
     */
    private String tag;

    public ImageTarget(ImageView imageView, String tag) {
        imageViewRef = new WeakReference<>(imageView);
        this.tag = tag;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        ImageView view = imageViewRef.get();
        if (view != null) {
            view.setImageDrawable(placeHolderDrawable);
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // A view whose tag is null is hidden with GONE; a view whose tag is set but different is
        // left untouched.
        if (imageViewRef.get() != null && imageViewRef.get().getTag() != null) {
            if (imageViewRef.get().getTag().equals(tag)) {
                final int bitmapWidth = bitmap.getWidth();
                final int bitmapHeight = bitmap.getHeight();
                // A width of zero means the view is not measured yet, so no height can be computed
                // until layout.
                if (imageViewRef.get().getWidth() == 0) {
                    final ViewTreeObserver vto = imageViewRef.get().getViewTreeObserver();
                    if (vto.isAlive()) {
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ImageView view = imageViewRef.get();
                                // The view was collected before layout, so only the observer
                                // captured earlier is left to unregister from.
                                if (view == null) {
                                    if (vto.isAlive()) {
                                        if (Build.VERSION.SDK_INT < 16) {
                                            vto.removeGlobalOnLayoutListener(this);
                                        } else {
                                            vto.removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                    return;
                                }
                                // The view may have been rebound to another load before this layout pass.
                                if (!tag.equals(view.getTag())) {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    return;
                                }
                                // Uses the measured width, which layout has now set.
                                resizeView(view, view.getMeasuredWidth(), bitmapWidth, bitmapHeight);
                                view.setImageBitmap(bitmap);
                                view.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT < 16) {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    }
                } else {
                    ImageView view = imageViewRef.get();
                    resizeView(view, view.getWidth(), bitmapWidth, bitmapHeight);
                    view.setImageBitmap(bitmap);
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else if (imageViewRef.get() != null) {
            imageViewRef.get().setVisibility(View.GONE);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.d("ImageTarget", "Bitmap load failed");
    }

    /**
     * Sets the width to desiredWidth and scales the height by the same ratio. For example, width
     * 300 for a 600x400 bitmap gives ratio 0.5 and height 200.
     */
    private void resizeView(View view, int desiredWidth, int bitmapWidth, int bitmapHeight) {
        view.getLayoutParams().width = desiredWidth;
        float ratio = (float) desiredWidth / bitmapWidth;
        view.getLayoutParams().height = Math.round(ratio * bitmapHeight);
        // Clears the tag stored under the R.id.image key, which is separate from the plain tag
        // compared above.
        view.setTag(R.id.image, null);
    }
}
