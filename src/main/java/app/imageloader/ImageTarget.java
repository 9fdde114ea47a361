/*
 * Adds no methods to ImageLoadCallback; TargetCallbacks gives static entry points into that
 * interface's DefaultImpls.
 */
package app.imageloader;

import android.graphics.drawable.Drawable;

import app.target.ImageLoadCallback;

public interface ImageTarget extends ImageLoadCallback {

    /**
     * Static helpers that delegate to the default implementations of ImageLoadCallback.
     */
    abstract class TargetCallbacks {

        /**
         * Each helper passes its target and drawable unchanged to the matching
         * ImageLoadCallback.DefaultImpls method and adds nothing.
         */
        public static void onStart(ImageTarget target, Drawable placeholder) {
            ImageLoadCallback.DefaultImpls.onStart(target, placeholder);
        }

        public static void onError(ImageTarget target, Drawable error) {
            ImageLoadCallback.DefaultImpls.onError(target, error);
        }

        public static void onSuccess(ImageTarget target, Drawable result) {
            ImageLoadCallback.DefaultImpls.onSuccess(target, result);
        }

    }
}
