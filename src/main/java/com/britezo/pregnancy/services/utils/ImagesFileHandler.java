/*
 * Keeps a single avatar JPEG in the app's private files directory and rewrites camera photos to
 * match their EXIF orientation. Both saveAvatar overloads write the same fixed file name.
 * getAvatarUri checks whether that file exists, and getScaledAvatar, removeAvatar and
 * isAvatarExist all go through it, while getOriginAvatar decodes the file directly.
 * setRightRotationAndSave overwrites a photo in place and retries at a lower sample size if memory
 * runs out. Failures are printed and reported through false or null results instead of being
 * thrown.
 */
package com.britezo.pregnancy.services.utils;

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
     * Every avatar method uses this one name, so each save replaces the previous avatar and at
     * most one exists.
     */
    public static final String FILE_NAME_AVATAR = "user_avatar.jpg";

    /**
     * Save user avatar in private application folder
     *
     * @param context Context
     * @return true if operation successful.
     */
    public static boolean saveAvatar(Context context, Bitmap bitmap) {
        // Stays false if opening or writing fails; otherwise it takes the value Bitmap.compress
        // returns, at JPEG quality 100.
        boolean result = false;

        try {
            // openFileOutput writes into getFilesDir(), the directory getAvatarUri and
            // getOriginAvatar read from, and MODE_PRIVATE replaces any existing file.
            FileOutputStream fos = context.openFileOutput(FILE_NAME_AVATAR, Context.MODE_PRIVATE);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the raw bytes at imageUri.getPath() without decoding them, so the Uri must point to a
     * readable file and its content is stored unchanged under the .jpg name.
     */
    public static boolean saveAvatar(Context context, Uri imageUri) {
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(new File(imageUri.getPath()));
            fos = context.openFileOutput(FILE_NAME_AVATAR, Context.MODE_PRIVATE);

            int read = 0;
            byte[] buff = new byte[1024];
            // read returns -1 at end of file, which ends the loop; a 2500-byte file is written as
            // 1024, 1024 and 452 bytes.
            while ((read = fis.read(buff)) > 0) {
                fos.write(buff, 0, read);
            }
            fis.close();
            fos.close();
            // The finally block still runs after this return and closes both streams again, which
            // has no effect on file streams that are already closed.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }

        return result;
    }

    /**
     * Accepts null because a stream may never have been opened, and catches close failures so that
     * cleanup cannot replace the method's result with an exception.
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
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        int deviceScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The cast to float is needed because integer division would give 0 whenever the image is
        // wider than the screen. For example, a 2000x1500 image on a 1080-pixel screen gets a
        // factor of 0.54 and a height of 810.
        float widthScaleFactor = (float) deviceScreenWidth / imageWidth;
        int newImageHeight = (int) (imageHeight * widthScaleFactor);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, deviceScreenWidth, newImageHeight, false);
        return scaledBitmap;
    }

    public static Bitmap getOriginAvatar(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME_AVATAR);
        Bitmap originAvatar = BitmapFactory.decodeFile(file.getAbsolutePath());
        return originAvatar;
    }

    public static Bitmap getScaledAvatar(Context context) {
        Bitmap scaledAvatar = null;
        Uri imageUri = ImagesFileHandler.getAvatarUri(context);
        if (imageUri != null) {
            // Reads the file twice: first only its size, then the pixels at a reduced sample size,
            // so a full-size bitmap is never held in memory.
            int deviceScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageUri.getPath(), bmOptions);
            int imageW = bmOptions.outWidth;

            // Determine how much to scale down the image
            int scaleFactor = imageW / deviceScreenWidth;

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            // The sample size comes from integer division: a 3000-pixel-wide image on a 1080-pixel
            // screen gives 2 and decodes at 1500 wide. An image narrower than the screen gives 0,
            // which the decoder treats as 1.
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            scaledAvatar = BitmapFactory.decodeFile(imageUri.getPath(), bmOptions);
        }

        return scaledAvatar;
    }

    /**
     * Remove user avatar from private application folder.
     *
     * @param context Context
     * @return true if operation successful.
     */
    public static boolean removeAvatar(Context context) {
        boolean result = false;

        // Returns false both when there is no avatar and when the delete fails.
        Uri avatarUri = getAvatarUri(context);
        if (avatarUri != null) {
            File avatar = new File(avatarUri.getPath());
            result = avatar.delete();
        }

        return result;
    }

    /**
     * Get user avatar Uri
     *
     * @param context Context
     * @return Uri if user avatar exist otherwise null
     */
    public static Uri getAvatarUri(Context context) {
        Uri avatarUri = null;
        // This is the same location that openFileOutput writes to in saveAvatar.
        File avatar = new File(context.getFilesDir(), FILE_NAME_AVATAR);
        if (avatar.exists()) {
            avatarUri = Uri.fromFile(avatar);
        }

        return avatarUri;
    }

    /**
     * Check user avatar exist of not.
     *
     * @param context Context
     * @return true if user avatar exist
     */
    public static boolean isAvatarExist(Context context) {
        return getAvatarUri(context) != null;
    }

    /**
     * get Exif orientation of a picture and then save it to local file after setting right rotation
     *
     * @param path absolute path of a picture
     */
    public static void setRightRotationAndSave(String path) {
        // A null or empty path returns without reading the file.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // A value of 0 means undefined orientation and, like normal orientation, leaves the
            // file untouched.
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
                Matrix matrix = new Matrix();
                // The rotation is applied first and the mirror second. For example, TRANSPOSE
                // rotates by 90 degrees and then flips horizontally.
                matrix.postRotate(rotate);
                if (flip) {
                    matrix.postScale(-1, 1);
                }
                Bitmap source = null;
                Bitmap result = null;
                FileOutputStream fos = null;

                try {
                    source = BitmapFactory.decodeFile(path);
                    // Passing true enables filtering while the matrix is applied.
                    result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Compresses in memory, then overwrites the original file at quality 60.
                    // Bitmap.compress writes no EXIF orientation, so the saved image is not
                    // rotated a second time when read again.
                    result.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                    // Opening the stream truncates the original file, and then the compressed
                    // bytes are written over it.
                    fos = new FileOutputStream(path);
                    bos.writeTo(fos);
                } catch (OutOfMemoryError outOfMemoryError) {
                    // Retries with inSampleSize 4, which gives a quarter of the width and height:
                    // a 4000x3000 photo decodes at 1000x750. If the retry also runs out of memory,
                    // the error is printed and the method returns without throwing.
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
                    // Recycling frees the pixel memory of both bitmaps, whether or not the write
                    // succeeded.
                    if (source != null){
                        source.recycle();
                    }
                    if (result != null){
                        result.recycle();
                    }
                    if (fos != null){
                        // An IOException from flush or close here is caught by the outer catch for
                        // IOException.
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
     * Checks only the end of the path, with case sensitivity and no dot required: "photo.JPG"
     * gives false and "notapng" gives true. A null path throws NullPointerException.
     */
    public static boolean isValidImage(String filePath) {
        return (filePath.endsWith("png")
                || filePath.endsWith("jpeg")
                || filePath.endsWith("jpg")
                || filePath.endsWith("gif"));
    }
}
