// Stand-in for uCrop (com.yalantis.ucrop, served only by JitPack): the image cropping screen is not
// rebuilt. start() hands the image to whatever app edits images (ACTION_EDIT) with the result
// request code 69, and getOutput() reads back the output Uri the request carried. Options keep
// the values set on them.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * getIntent copies the output Uri and every option from one bundle into the edit intent.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private static final String EXTRA_PREFIX = "com.yalantis.ucrop.";

    private final Intent cropIntent = new Intent(Intent.ACTION_EDIT);
    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptionsBundle.putFloat(EXTRA_PREFIX + "AspectRatioX", x);
        cropOptionsBundle.putFloat(EXTRA_PREFIX + "AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropOptionsBundle.putInt(EXTRA_PREFIX + "MaxSizeX", width);
        cropOptionsBundle.putInt(EXTRA_PREFIX + "MaxSizeY", height);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * The context is ignored. The library uses it to aim the intent at its own crop activity,
     * while here the intent stays implicit and any image editor may answer it.
     */
    public Intent getIntent(Context context) {
        cropIntent.putExtras(cropOptionsBundle);
        return cropIntent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        /** Active controls colour. */
        public void setActiveControlsWidgetColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "UcropColorControlsWidgetActive", color);
        }

        /** Free-style crop. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(EXTRA_PREFIX + "FreeStyleCrop", enabled);
        }

        /** Toolbar widget colour. */
        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "UcropToolbarWidgetColor", color);
        }

        /** Toolbar colour. */
        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "ToolbarColor", color);
        }

        /** Status bar colour. */
        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "StatusBarColor", color);
        }

        public void setAllowedGestures(int scale, int rotate, int all) {
            optionBundle.putIntArray(EXTRA_PREFIX + "AllowedGestures", new int[]{scale, rotate, all});
        }
    }
}
