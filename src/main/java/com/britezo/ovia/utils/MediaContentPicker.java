/*
 * Lets a fragment get an image from the gallery or camera, optionally crop it with UCrop, and
 * deliver it to an ImageView or a listener. pickFromGallery and capturePhoto start activities, and
 * the fragment must forward each onActivityResult to processResultForView or
 * processResultForListener, which route by request code. An image is cropped when cropping is
 * required and no dimension is set, or when it exceeds the set dimension. Otherwise it is
 * delivered as is, though camera photos may first be rotated per EXIF. A started crop comes back
 * later as UCrop.REQUEST_CROP, which must be forwarded the same way.
 */
package com.britezo.ovia.utils;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.britezo.ovia.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static android.app.Activity.RESULT_OK;

public class MediaContentPicker {

    protected Fragment fragment;
    /**
     * Prefix for the cache file names created here, and the key that clearCache passes on.
     */
    private final String cacheTag;
    private ImageView targetView;
    private OnImageCreatedListeners imageCreatedListener;
    /**
     * Set by capturePhoto before the camera starts and read again when its result arrives, so it
     * must survive between the two calls; a gallery result overwrites it with the picked uri.
     */
    private Uri sourceUri;
    private Uri croppedUri;


    private UCrop.Options cropOptions;
    private PictureDimension pictureDimension;

    /**
     * Only takes effect while pictureDimension is null; see shouldCropUri.
     */
    private boolean cropRequired;

    /**
     * Builds a dimension for setPictureDimension. An aspect ratio of 0 or less on either axis
     * leaves the crop ratio free, but the max size always limits the crop output and the size
     * check.
     */
    public static PictureDimension createPictureDimension(float aspectRatioX, float aspectRatioY,
                                                          int maxWidth, int maxHeight) {
        final PictureDimension pictureDimension = new PictureDimension();
        pictureDimension.aspectRatioX = aspectRatioX;
        pictureDimension.aspectRatioY = aspectRatioY;
        pictureDimension.maxWidth = maxWidth;
        pictureDimension.maxHeight = maxHeight;
        return pictureDimension;
    }

    public interface OnImageCreatedListeners {
        void onImageCreated(String imagePath);
    }

    public MediaContentPicker(Fragment fragment) {
        this.fragment = fragment;

        // Hashing the simple class name gives every picker created for the same fragment class the
        // same tag, so their cache files share a prefix and a clearCache key.
        cacheTag = String.valueOf(fragment.getClass().getSimpleName().hashCode());
        Log.i(MediaContentPicker.class.getSimpleName(), "PicturesHandler: Cache Tag {" + cacheTag + "}");
    }

    /**
     * Controls whether cropping required after photo taking.
     * <p>
     * To set cropping parameters use {@link #setPictureDimension}
     *
     * @param cropRequired flags that cropping is required
     */
    public void setCropRequired(boolean cropRequired) {
        this.cropRequired = cropRequired;
    }

    /**
     * Set picture dimension and turns cropRequired = true.
     *
     * @param pictureDimension specified target dimension
     */
    public void setPictureDimension(PictureDimension pictureDimension) {
        this.pictureDimension = pictureDimension;
        this.cropRequired = true;
    }

    /**
     * Call the pick from gallery activity.
     */
    public void pickFromGallery() {

        Intent intent = FileStorageUtils.createPickerIntent(new String[]{"image/*"});
        // The result for this request must be passed back to processResultForView or
        // processResultForListener.
        fragment.startActivityForResult(intent, 2306);
    }

    /**
     * Remove of all pictures holder by MediaContentPicker
     */
    public void clearCache() {
        FileStorageUtils.clearCache(getAppContext(), cacheTag);
    }

    /**
     * Call the camera activity to take a photo.
     */
    public void capturePhoto() {
        Intent capturePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing starts and the user gets no message.
        if (capturePictureIntent.resolveActivity(getAppContext().getPackageManager()) != null) {
            try {
                sourceUri = Uri.fromFile(FileStorageUtils.createCameraFile(getAppContext(), 2048));

            } catch (IOException e) {
                // If the output file can't be created, the camera is not started.
                e.printStackTrace();
                return;
            }

            capturePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
            fragment.startActivityForResult(capturePictureIntent, 2305);
        }
    }

    /**
     * The view stays set across a crop round trip until applyResultUri clears it, so the crop
     * result can be forwarded with any view argument.
     */
    public boolean processResultForView(ImageView targetView, int requestCode, int resultCode, Intent data) {
        this.targetView = targetView;
        return processActivityResult(requestCode, resultCode, data);
    }

    public boolean processResultForListener(final OnImageCreatedListeners listener,
                                            int requestCode, int resultCode, Intent data) {
        this.imageCreatedListener = listener;
        return processActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false for unknown codes, a cancelled gallery pick, a launched crop whose image is
     * still to come, or an IOException. Returns true once an image or thumbnail is applied, and
     * for a cancelled or untyped mixed pick.
     */
    private boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isResultProcessed = true;
        try {
            // A mixed picker result is routed by MIME type: video continues as 2308 and image as
            // 2306. Any other type matches no branch below and ends in false.
            if (requestCode == 2312) {

                if (resultCode != RESULT_OK) {
                    return isResultProcessed;
                }

                final Uri uri = data.getData();

                final String type = getAppContext().getContentResolver().getType(uri);
                Log.i(MediaContentPicker.class.getSimpleName(), "Gallery TYpe: " + type);
                if (TextUtils.isEmpty(type)) {
                    showToast(R.string.unsupported_file);
                    return isResultProcessed;
                }
                if (type.startsWith("video/")) {
                    requestCode = 2308;
                } else if (type.startsWith("image/")) {
                    requestCode = 2306;
                }
            }

            if (requestCode == 2308) {
                if (resultCode == RESULT_OK && data != null) {
                    showBitmapFromUri(data.getData());
                    return isResultProcessed;
                }
            }

            if (requestCode == 2306) {
                if (resultCode != RESULT_OK || data == null) {
                    return !isResultProcessed;
                }


                sourceUri = data.getData();
                Log.d(MediaContentPicker.class.getSimpleName(), "processActivityResult: " + FileStorageUtils.getPathFromUri(getAppContext(), sourceUri));
                // Gallery images are never treated as rotated, so width and height are compared as
                // decoded.
                if (shouldCropUri(sourceUri, false)) {
                    // startCrop returns true once the crop screen is up, so this gives false; the
                    // final image arrives with UCrop.REQUEST_CROP.
                    isResultProcessed = !startCrop(sourceUri);
                } else {
                    croppedUri = createRotatedUri(sourceUri, 0);
                    applyResultUri(croppedUri);
                }
                return isResultProcessed;
            }

            if (requestCode == 2305) {
                if (resultCode == RESULT_OK) {
                    // sourceUri still holds the file that capturePhoto created and the camera
                    // wrote into.
                    scanMediaFile(sourceUri);

                    int rotation = getExifRotation(FileStorageUtils.getPathFromUri(getAppContext(), sourceUri));
                    // At 90 or 270 the stored width and height are swapped relative to the
                    // displayed photo, so the size check swaps them too.
                    boolean rotatedSideway = rotation == 90 || rotation == 270;
                    if (shouldCropUri(sourceUri, rotatedSideway)) {
                        isResultProcessed = !startCrop(sourceUri);
                    } else {
                        croppedUri = createRotatedUri(sourceUri, rotation);
                        applyResultUri(croppedUri);
                    }
                    return isResultProcessed;
                }
            }

            if (requestCode == UCrop.REQUEST_CROP) {
                if (resultCode == RESULT_OK) {
                    // UCrop.getOutput gives the destination uri that startCrop chose.
                    applyResultUri(UCrop.getOutput(data));
                    return isResultProcessed;
                }
            }

            if (requestCode == 2326) {
                if (resultCode == RESULT_OK) {
                    // Like the camera path, this needs sourceUri set before the request started;
                    // it shows a thumbnail instead of applying an image.
                    scanMediaFile(sourceUri);
                    Log.i(MediaContentPicker.class.getSimpleName(),
                            "REQUEST_CODE_CAPTURE_VIDEO: [intent = " + data + "] file: " + sourceUri.toString());
                    showBitmapFromUri(sourceUri);
                    return isResultProcessed;
                }
            }

        } catch (IOException e) {
            // An IOException from crop setup or rotation shows a toast and reports the result as
            // not processed.
            showToast(R.string.unsupported_file);
            return false; // blocked not processed
        }

        return false;
    }

    /**
     * Creates a cache file named from cacheTag and the source uri as the crop destination, then
     * launches UCrop through the fragment so that fragment receives UCrop.REQUEST_CROP. Returns
     * true unless creating the file throws.
     */
    public boolean startCrop(final Uri uri) throws IOException {
        croppedUri = Uri.fromFile(FileStorageUtils.createTempFile(getAppContext(), 2052,
                                                cacheTag + createUniqueFileId(uri)));

        UCrop crop = UCrop.of(uri, croppedUri);

        if (pictureDimension != null) {
            crop.withMaxResultSize(pictureDimension.maxWidth, pictureDimension.maxHeight);
            // A ratio is fixed only when both parts are positive, so 0 leaves it free; the max
            // size is applied whenever a dimension is set.
            if (pictureDimension.aspectRatioX > 0 && pictureDimension.aspectRatioY > 0) {
                crop.withAspectRatio(pictureDimension.aspectRatioX,
                        pictureDimension.aspectRatioY);
            }
        }

        // Default styling is applied only when no cropOptions object is present.
        UCrop.Options options = cropOptions != null ? cropOptions : new UCrop.Options();

        if (cropOptions == null) {
            configureCropOptions(options);
        }


        crop.withOptions(options);
        crop.start(getAppContext(), fragment);
        return true;
    }

    /**
     * Returns a file uri for the image to deliver. When rotation is non-zero and FileStorageUtils
     * reports the path as internal, it decodes sourceUri, rotates it and saves it as a PNG in a
     * new cache file; otherwise it resolves the original file unchanged.
     */
    private Uri createRotatedUri(final Uri uri, int rotation) throws IOException {
        File fileImage = null;
        if (rotation != 0) {
            if (FileStorageUtils.isInternalPath(FileStorageUtils.getPathFromUri(getAppContext(), sourceUri))) {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getAppContext().getContentResolver(), sourceUri);
                if (bitmap != null) {
                    bitmap = rotateBitmap(bitmap, rotation);
                    fileImage = FileStorageUtils.createTempFile(getAppContext(),
                            2052,
                            cacheTag + createUniqueFileId(uri));

                    assert fileImage != null;
                    FileOutputStream fos = new FileOutputStream(fileImage);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } else {
                    // A null bitmap reaches processActivityResult as an IOException and is shown
                    // as an unsupported file.
                    throw new IOException(getAppContext().getString(R.string.unsupported_file));
                }
            }
        }

        return Uri.fromFile(fileImage != null ? fileImage : FileStorageUtils.getFileFromUri(getAppContext(), uri));
    }

    /**
     * Builds a file name suffix from the uri's last path segment, or from the current time if it has none.
     */
    private String createUniqueFileId(Uri uri) {
        // A last segment of "42" gives "_id_1662", its hashCode. The same segment always maps to
        // the same name, while a uri with no segment uses the current time instead.
        String lastPathSegment = uri.getLastPathSegment();
        return "_id_" + (!TextUtils.isEmpty(lastPathSegment) ? lastPathSegment.hashCode()
                : String.valueOf(System.currentTimeMillis()).hashCode());
    }

    /**
     * Shows the image on the target view with its file path as the tag, and passes that path to
     * the listener. Both targets are then cleared, so each later result needs a new processResult
     * call to set one.
     */
    private void applyResultUri(final Uri uri) {
        String path = FileStorageUtils.getPathFromUri(getAppContext(), uri);
        if (targetView != null) {
            targetView.setImageURI(uri);
            targetView.setTag(path);
        }

        if (imageCreatedListener != null) {
            imageCreatedListener.onImageCreated(path);
        }
        resetTargets();
    }

    /**
     * Used for video results: builds a small thumbnail from the file path and shows it. Unlike
     * applyResultUri, it neither notifies the listener nor clears the targets.
     */
    private void showBitmapFromUri(final Uri uri) {
        String path = FileStorageUtils.getPathFromUri(getAppContext(), uri);
        final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (targetView != null) {
            targetView.setImageBitmap(bitmap);
            targetView.setTag(path);
        }
    }

    private void resetTargets() {
        targetView = null;
        imageCreatedListener = null;
    }

    private Context getAppContext() {
        // Needs the fragment attached to an activity, because getActivity returns null otherwise.
        return fragment.getActivity().getApplicationContext();
    }

    /**
     * Takes the crop screen's toolbar, status bar and active widget colors from app resources.
     */
    private void configureCropOptions(UCrop.Options options) {
        options.setToolbarColor(fragment.getResources().getColor(R.color.crop_toolbar));
        options.setStatusBarColor(fragment.getResources().getColor(R.color.crop_statusbar));
        options.setActiveControlsWidgetColor(fragment.getResources().getColor(R.color.crop_widget_active));

        options.setAllowedGestures(1, 3, 1);
    }


    private boolean showToast(int resId) {
        Toast.makeText(getAppContext(), resId, Toast.LENGTH_SHORT).show();
        return true;
    }

    private boolean shouldCropUri(final Uri uri, boolean rotatedSideway) {
        // && binds tighter than ||, so this crops when cropping is required with no dimension set,
        // or when the image doesn't fit. With no dimension, fitsDimensions is true and
        // cropRequired alone decides. Example: a 1024x1024 max and a 4000x3000 photo gives true.
        return cropRequired && pictureDimension == null || !fitsDimensions(uri, rotatedSideway);
    }

    private boolean fitsDimensions(final Uri uri, boolean rotatedSideway) {
        boolean fitDimension = true;
        if (pictureDimension != null) {
            try (InputStream is = getAppContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the bounds, filling outWidth and outHeight without loading pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(is, null, options);

                if (!rotatedSideway) {
                    if (options.outWidth > pictureDimension.maxWidth || options.outHeight > pictureDimension.maxHeight) {
                        fitDimension &= false;
                    }
                } else {
                    // Sideways photos compare stored height with maxWidth: a stored 3000x4000
                    // photo rotated 90 fits a 4000x3000 limit.
                    if (options.outHeight > pictureDimension.maxWidth || options.outWidth > pictureDimension.maxHeight) {
                        fitDimension &= false;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable stream counts as not fitting, which forces a crop.
                fitDimension &= false;
            }
        }
        return fitDimension;
    }

    private void scanMediaFile(final Uri uri) {
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        fragment.getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Maps the EXIF orientation tag to degrees. Mirrored orientations, a missing tag or an
     * unreadable file all give 0.
     */
    private int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }

        } catch (IOException ior) {
            rotation = 0;
        }

        return rotation;
    }

    /**
     * At angle 0 the same bitmap is returned; otherwise a new, filtered, rotated copy is made.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, final int angle) {
        if (angle != 0) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Target crop bounds. The fields are package-private and are set through
     * createPictureDimension.
     */
    public static final class PictureDimension {
        float aspectRatioX;
        float aspectRatioY;
        int maxWidth;
        int maxHeight;
    }


}
