/*
 * Manages a single user avatar stored as user_avatar.jpg in the app's private files directory,
 * plus some image helpers. Both saveAvatar overloads write that file, loadAvatar decodes it scaled
 * toward the screen width, and getAvatarUri is the lookup that loadAvatar, deleteAvatar and
 * hasAvatar share. setRightRotationAndSave rewrites a photo so its pixels match its EXIF
 * orientation, and isImageFileName checks how a link ends.
 */
package com.britezo.ovia.services.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesFileHandler {
    /**
     * Writes the bitmap as JPEG at quality 100, replacing any earlier avatar; returns false for a
     * null bitmap or a write error.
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

    /**
     * Copies the file at the URI's path byte for byte, so the URI must point to a readable local
     * file; the bytes are stored without re-encoding.
     */
    public static boolean saveAvatar(Context context, Uri imageUri) {
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(new File(imageUri.getPath()));
            fos = context.openFileOutput("user_avatar.jpg", Context.MODE_PRIVATE);

            int read = 0;
            byte[] buff = new byte[1024];
            // read returns -1 at end of stream; until then the loop copies chunks of up to 1024
            // bytes.
            while ((read = fis.read(buff)) > 0) {
                fos.write(buff, 0, read);
            }
            fis.close();
            fos.close();
            // Reached only when the whole copy succeeded; any exception falls through to return
            // false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the streams on failure paths; after a successful explicit close, closing
            // again has no effect.
            closeQuietly(fis);
            closeQuietly(fos);
        }

        return result;
    }

    /**
     * Logs a close failure instead of throwing, so it can run inside a finally block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scale bitmap to device current width.
     *
     * @param context Context
     * @param bitmap  desired modified bitmap
     * @return returns modified bitmap
     */
    public static Bitmap scaleToDeviceWidth(Context context, Bitmap bitmap) {
        // Keeps the aspect ratio: a 540x960 bitmap on a 1080-pixel-wide screen gets factor 2.0 and
        // becomes 1080x1920. Narrower images are scaled up too, and with filtering off the scaling
        // uses nearest-neighbor sampling.
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        int deviceScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float widthScaleFactor = (float) deviceScreenWidth / imageWidth;
        int newImageHeight = (int) (imageHeight * widthScaleFactor);

        return Bitmap.createScaledBitmap(bitmap, deviceScreenWidth, newImageHeight, false);
    }

    public static Bitmap loadAvatar(Context context) {
        Bitmap bitmap = null;
        Uri avatarUri = getAvatarUri(context);
        if (avatarUri != null) {
            int desiredWidth = context.getResources().getDisplayMetrics().widthPixels;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the bounds first to learn the stored width without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(avatarUri.getPath(), options);
            // Integer division: a 2160-pixel-wide avatar on a 1080 screen gives 2 and decodes at
            // half width and height, while anything narrower than the screen gives 0, which
            // BitmapFactory treats as 1. The decoder rounds other values down to a power of two.
            int ratio = options.outWidth / desiredWidth;
            options.inJustDecodeBounds = false;
            options.inSampleSize = ratio;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(avatarUri.getPath(), options);
        }
        return bitmap;
    }

    /**
     * Returns false when there is no avatar file or it could not be deleted.
     */
    public static boolean deleteAvatar(Context context) {
        boolean result = false;
        Uri avatarUri = getAvatarUri(context);
        if (avatarUri != null) {
            File file = new File(avatarUri.getPath());
            result = file.delete();
        }
        return result;
    }

    public static Uri getAvatarUri(Context context) {

        Uri userAvatarUri = null;

        // Null when the file is absent, so a null URI means no avatar to every caller.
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
     * get Exif orientation of a picture and then save it to local file after setting right rotation
     *
     * @param path absolute path of a picture
     */
    public static void setRightRotationAndSave(String path) {
        // A null or empty path does nothing; I/O errors are logged, not thrown.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // 0 is ORIENTATION_UNDEFINED; like NORMAL it needs no change, so the file is left as
            // it is.
            if (orientation != ExifInterface.ORIENTATION_NORMAL && orientation!=0) {
                int rotate = 0;
                boolean flip = false;
                // Flipped or transposed orientations combine a rotation with a horizontal mirror.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        rotate = 180;
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        rotate = 90;
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        rotate = 270;
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }
                // The rotation is applied first and the mirror after it; e.g.
                // ORIENTATION_TRANSPOSE rotates 90 degrees clockwise, then mirrors left to right.
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                if (flip) {
                    matrix.postScale(-1, 1);
                }
                Bitmap source = null;
                Bitmap result = null;
                FileOutputStream fos = null;

                try {
                    source = BitmapFactory.decodeFile(path);
                    // The filter flag smooths the rotated pixels.
                    result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Compresses in memory, then overwrites the original file at quality 60.
                    // Bitmap.compress writes no EXIF orientation, so the saved image is not
                    // rotated a second time when read again.
                    result.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                    fos = new FileOutputStream(path);
                    bos.writeTo(fos);
                } catch (OutOfMemoryError outOfMemoryError) {
                    try{
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = false;
                        bmOptions.inSampleSize = 4;
                        bmOptions.inPurgeable = true;

                        source = BitmapFactory.decodeFile(path, bmOptions);
                        result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        result.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                        fos = new FileOutputStream(path);
                        bos.writeTo(fos);
                    }catch (OutOfMemoryError err){
                        err.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Both bitmaps are recycled to free their pixel memory at once; a flush or
                    // close failure throws IOException, which the outer catch logs.
                    if (source != null){
                        source.recycle();
                    }
                    if (result != null){
                        result.recycle();
                    }
                    if (fos != null){
                        fos.flush();
                        fos.close();
                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Case-sensitive suffix check with no dot required: "photo.jpg" and "mypng" pass, "photo.PNG"
     * does not.
     */
    public static boolean isImageFileName(String link){
        return !TextUtils.isEmpty(link)
                && (link.endsWith("png")
                || link.endsWith("jpeg")
                || link.endsWith("jpg")
                || link.endsWith("gif"));
     }
}
