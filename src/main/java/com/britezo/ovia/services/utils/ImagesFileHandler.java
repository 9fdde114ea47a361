package com.britezo.ovia.services.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesFileHandler {
    /**
     * Overwrites the private "user_avatar.jpg" at full JPEG quality. Returns false for a null
     * bitmap or when an IOException is thrown.
     */
    public static boolean saveAvatar(Context context, Bitmap avatarBitmap) {
        boolean succeeded = false;

        if (avatarBitmap != null) {
            try {
                FileOutputStream fos = context.openFileOutput("user_avatar.jpg",
                        Context.MODE_PRIVATE);
                succeeded = avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return succeeded;
    }

    public static Bitmap loadAvatar(Context context) {
        Bitmap bitmap = null;
        Uri avatarUri = getAvatarUri(context);
        if (avatarUri != null) {
            int desiredWidth = context.getResources().getDisplayMetrics().widthPixels;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(avatarUri.getPath(), options);
            // Integer division, so a 3000-pixel-wide image on a 1080-pixel screen gives 2 and
            // decodes at half size. An image narrower than the screen gives 0, which the decoder
            // treats as no subsampling.
            int ratio = options.outWidth / desiredWidth;
            options.inJustDecodeBounds = false;
            options.inSampleSize = ratio;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(avatarUri.getPath(), options);
        }
        return bitmap;
    }

    public static boolean deleteAvatar(Context context) {
        boolean result = false;
        Uri avatarUri = getAvatarUri(context);
        if (avatarUri != null) {
            File file = new File(avatarUri.getPath());
            result = file.delete();
        }
        return result;
    }

    /**
     * Returns null when no avatar file exists. loadAvatar, deleteAvatar and hasAvatar all rely on
     * that.
     */
    public static Uri getAvatarUri(Context context) {

        Uri userAvatarUri = null;

        File f = new File(context.getFilesDir(), "user_avatar.jpg");

        if (f.exists()) {
            userAvatarUri = Uri.fromFile(f);
        }
        return userAvatarUri;
    }

    public static boolean hasAvatar(Context context) {
        return getAvatarUri(context) != null;
    }

    /**
     * This is a case-sensitive suffix check without a dot. "a.PNG" fails, and any text ending in
     * "png" passes.
     */
    public static boolean isImageFileName(String link){
        return !TextUtils.isEmpty(link)
                && (link.endsWith("png")
                || link.endsWith("jpeg")
                || link.endsWith("jpg")
                || link.endsWith("gif"));
     }
}
