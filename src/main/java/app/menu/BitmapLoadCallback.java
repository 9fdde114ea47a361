/*
 * Receives the result of a Picasso image load and shows the bitmap in an ImageView that is held
 * only through a weak reference. The view is resized so its height keeps the bitmap's aspect ratio
 * at the view's width. A result is applied only while the view's tag still equals the tag given at
 * construction, so a view rebound to another image ignores stale results. If the view has no width
 * yet, sizing and display wait for the next global layout pass.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class BitmapLoadCallback implements Target {

    private WeakReference imageRef;

    private String tag;

    private boolean enabled;

    public BitmapLoadCallback(ImageView image, String tag) {
        imageRef = new WeakReference(image);
        this.tag = tag;
        enabled = true;
    }

    /**
     * Height is scaled from the bitmap by the view width: a 400x300 bitmap in an 800px-wide view
     * gets height 600. When disabled through setEnabled, the layout params are left untouched but
     * the bitmap is still shown.
     */
    private void applyAspectRatio(View boundView, int viewWidth, int bitmapWidth, int bitmapHeight) {
        if (!enabled) {
            return;
        }
        boundView.getLayoutParams().width = viewWidth;
        boundView.getLayoutParams().height =
                Math.round(bitmapHeight * ((float) viewWidth / (float) bitmapWidth));
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable errorDrawable) {
        Timber.d("Bitmap load failed");
    }

    @Override
    public void onPrepareLoad(Drawable placeholder) {
        ((ImageView) imageRef.get()).setImageDrawable(placeholder);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (imageRef.get() == null) {
            return;
        }

        // A cleared tag means the view no longer wants an image, so it is hidden instead of
        // filled.
        if (((ImageView) imageRef.get()).getTag() == null) {
            ((ImageView) imageRef.get()).setVisibility(View.GONE);

            return;
        } else if (!((ImageView) imageRef.get()).getTag().equals(tag)) {
            return;
        }

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        if (((ImageView) imageRef.get()).getWidth() == 0) {
            // image view is not measured yet, lets resize when the layout is shown
            ViewTreeObserver vto = ((ImageView) imageRef.get()).getViewTreeObserver();

            // A dead observer cannot take listeners, so the bitmap is dropped.
            if (!vto.isAlive()) {
                return;
            }

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    ImageView view = (ImageView) imageRef.get();
                    if (view == null) {
                        return;
                    }

                    // The view may have been rebound to another load before this layout pass.
                    Object viewTag = view.getTag();
                    if (viewTag == null || !viewTag.equals(tag)) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    applyAspectRatio(view, view.getMeasuredWidth(), bitmapWidth, bitmapHeight);
                    view.setImageBitmap(bitmap);
                    view.setVisibility(View.VISIBLE);
                    // Removing the listener after the first usable layout keeps later layout
                    // passes from resizing the view again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // resize to the view's current width
            ImageView boundImageView = (ImageView) imageRef.get();
            applyAspectRatio(boundImageView, boundImageView.getWidth(), bitmapWidth, bitmapHeight);
            boundImageView.setImageBitmap(bitmap);
            boundImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
