/*
 * Obtains an image from the camera, the photo picker or a document picker, optionally crops it
 * with UCrop, and hands the result to an ImageView or a path listener. openCamera and
 * openFilePicker start activities whose results the host must forward to onActivityResultForImage
 * or onActivityResultForListener. These store the target and call handleActivityResult, which
 * either starts a crop, whose result returns as a further activity result, or corrects rotation
 * and calls applyResult. launchPicker instead uses a launcher registered at construction, whose
 * callback onPickedImage crops or replays the result through a fragment host. Crop settings and
 * options persist once a use...Crop call sets them, while the target and listener are cleared
 * after every delivery.
 */
package com.britezo.ovia.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.view.OviaSnackbar
import timber.log.Timber

/**
 * Handles image selection from camera, gallery, or file system.
 * Supports optional cropping and rotation fixing via Exif.
 * Works in both Fragment and Activity contexts.
 */
class PicturesHandler(private val fragmentOrActivity: FragmentOrActivity) {

    // Used to distinguish cached/temp files per host class
    private val cacheTag = fragmentOrActivity.javaClass.simpleName.hashCode().toString()

    /**
     * Options passed to UCrop; when null, startCrop builds styled defaults.
     */
    private var cropOptions: UCrop.Options? = null
    /**
     * Null means no size limit: isWithinTargetSize then returns true, so whether to crop depends
     * on cropRequested alone.
     */
    private var cropSettings: CropSettings? = null
    /**
     * Set by onActivityResultForListener and cleared by clearCallbacks after each delivery.
     */
    private var resultListener: ImagePathListener? = null

    private var imageTarget: ImageView? = null
    /**
     * Created by openCamera and read when the camera result arrives, so this instance must outlive
     * the camera activity.
     */
    private var cameraOutputFile: File? = null

    @Suppress("unused")
    private var outputFile: File? = null

    /**
     * Consulted only while cropSettings is null; once settings exist, image size alone decides.
     */
    private var cropRequested = false

    private lateinit var pickImage: ActivityResultLauncher<PickVisualMediaRequest>

    init {
        Timber.d("PicturesHandler: Cache Tag {%s}", cacheTag)
        
        // Fragment hosts and ComponentActivity hosts not yet started register. For any other host
        // pickImage stays uninitialized, and calling launchPicker there throws.
        registerPickerLauncher()
    }

    /**
     * Resolves through activity, so a fragment host must be attached.
     */
    private val appContext: Context
        get() = activity.applicationContext

    /**
     * Fragment hosts go through requireActivity, which throws when detached; any other
     * non-Activity host throws.
     */
    val activity: Activity
        get() {
            val context = fragmentOrActivity
            return when (context) {
                is Fragment -> context.requireActivity()
                is Activity -> context
                else -> throw Exception("invalid context type")
            }
        }

    /**
     * Open the system's camera app to take a picture.
     */
    fun openCamera() {
        // The output file is created first so the camera writes its full-size image to a known
        // location.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        try {
            cameraOutputFile = FileStorageUtils.createCameraFile(appContext, 2048)
            cameraOutputFile?.let {
                // A FileProvider content Uri is used because file Uris can't be handed to other
                // apps; the grant flags let the camera app write to it.
                val photoURI = FileProvider.getUriForFile(
                    appContext,
                    FileStorageUtils.getAuthority(appContext),
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                
                startForResult(takePictureIntent, REQUEST_CODE_CAMERA)
            }
        } catch (ex: IOException) {
            // A file creation failure is only logged: no camera starts and the user sees nothing.
            Timber.d(ex)
        } catch (ex: ActivityNotFoundException) {
            ExceptionReporter.report(ex)
            OviaSnackbar.makeSnackbar(activity, R.string.cameraAppMissing, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Launch gallery to pick an image.
     */
    fun launchPicker() {
        // The picked Uri is delivered to onPickedImage, not to handleActivityResult.
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * Launch a file picker to select images or PDFs.
     */
    fun openFilePicker() {
        val pdfIntent = FileStorageUtils.createPickerIntent("image/*", "application/pdf")
        // The result comes back under REQUEST_CODE_PICK_IMAGE and takes the same path as other
        // picked images.
        startForResult(pdfIntent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Set crop to square (1:1 aspect ratio, 800x800 output).
     */
    fun useSquareCrop() {
        setCropSettings(createCropSettings(1.0f, 1.0f, DEFAULT_WIDTH, DEFAULT_HEIGHT))
        // Free-style cropping lets the user resize the frame while the 800x800 limit still
        // applies.
        UCrop.Options().apply { setFreeStyleCropEnabled(true) }.also { setCropOptions(it) }
    }

    /**
     * Set a custom crop ratio (portrait), 800x1200 output.
     */
    fun useStandardCrop() {
        setCropSettings(createCropSettings(1.0f, 1.35f, DEFAULT_WIDTH, 1200))
        setCropOptions(UCrop.Options())
    }

    /**
     * Configure crop dimensions and aspect ratio.
     */
    private fun setCropSettings(settings: CropSettings) {
        this.cropSettings = settings
        cropRequested = true
    }

    /**
     * Set custom UCrop options.
     */
    private fun setCropOptions(options: UCrop.Options) {
        this.cropOptions = options
        applyCropStyle(options)
        // Both setters set cropRequested, so calling either enables cropping.
        cropRequested = true
    }

    /**
     * Manually set whether cropping should be enabled.
     */
    fun setCropRequested(requested: Boolean) {
        // Clearing this after a use...Crop call doesn't stop oversized images from being cropped,
        // because cropSettings stays set.
        cropRequested = requested
    }

    private fun applyCropStyle(options: UCrop.Options) {
        // Colors resolve against the host activity, so this needs an attached host.
        options.setToolbarColor(ThemeUtils.resolveColor(activity, R.color.toolbarColor))
        options.setStatusBarColor(ThemeUtils.resolveColor(activity, R.color.statusBarColor))
        options.setToolbarWidgetColor(ThemeUtils.resolveColor(activity, R.color.toolbarWidgetColor))
        options.setActiveControlsWidgetColor(ThemeUtils.resolveColor(activity, R.color.accentColor))
        options.setAllowedGestures(1, 3, 1)
    }

    /**
     * Handle activity result and process the selected or captured image.
     */
    fun onActivityResultForImage(
        target: ImageView,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // The target is kept until applyResult clears it; a crop arrives as a second result, which
        // must pass the target again.
        imageTarget = target
        return handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handle activity result and deliver the selected file path to the listener.
     */
    fun onActivityResultForListener(
        listener: ImagePathListener,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Same flow as onActivityResultForImage; if a target is also still set, both it and the
        // listener are served.
        resultListener = listener
        return handleActivityResult(requestCode, resultCode, data)
    }

    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Cancellation returns false and leaves the target and listener in place.
        if (resultCode == Activity.RESULT_CANCELED) return false

        try {
            when (requestCode) {
                // A null data intent falls through to the final false.
                REQUEST_CODE_PICK_IMAGE -> if (data != null) {
                    val sourceUri = data.data
                    // A null Uri skips the size check and goes straight to the no-crop path.
                    if (sourceUri != null && needsResize(sourceUri, false)) {
                        // startCrop always returns true, so this reports false: the image is
                        // delivered later, when the crop result arrives under REQUEST_CODE_CROP.
                        if (startCrop(sourceUri)) return false
                    } else {
                        // Rotation 0 makes rotateAndSave skip re-encoding and return the Uri of
                        // FileStorageUtils.getFallbackFile.
                        val processedUri = rotateAndSave(sourceUri, 0)
                        val processedPath = FileStorageUtils.getPathFromUri(appContext, processedUri)
                        if (!processedPath.isNullOrEmpty()) {
                            outputFile = File(processedPath)
                        }
                        applyResult(processedUri)
                    }
                    return true
                }

                REQUEST_CODE_CAMERA -> {
                    val uri = Uri.fromFile(cameraOutputFile)
                    scanMediaFile(uri)

                    val exifRotation = getExifRotation(FileStorageUtils.getPathFromUri(appContext, uri))
                    // A rotation of 90 or 270 swaps which stored side is compared with the width
                    // limit.
                    val isRotated = exifRotation == 90 || exifRotation == 270

                    if (needsResize(uri, isRotated)) {
                        if (startCrop(uri)) return false
                    } else {
                        val rotatedUri = rotateAndSave(uri, exifRotation)
                        val rotatedPath = FileStorageUtils.getPathFromUri(appContext, rotatedUri)
                        if (!rotatedPath.isNullOrEmpty()) {
                            outputFile = File(rotatedPath)
                        }
                        applyResult(rotatedUri)
                    }
                    return true
                }

                REQUEST_CODE_CROP -> {
                    // On failure the target and listener stay set.
                    if (resultCode == UCrop.RESULT_ERROR) return false
                    val resultUri = UCrop.getOutput(data!!)
                    applyResult(resultUri)
                    return true
                }
            }
        } catch (e: IOException) {
            showToast(R.string.imageLoadFailed)
            ExceptionReporter.report(e)
        }

        // Unknown request codes return false, so the host can handle its own results.
        return false
    }

    /**
     * ComponentActivity registration is skipped once STARTED because the result registry rejects
     * later registration; calling this again re-registers and replaces pickImage.
     */
    fun registerPickerLauncher() {
       if( fragmentOrActivity is Fragment )
           pickImage = fragmentOrActivity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
               onPickedImage(this, uri)
           }
       else if( fragmentOrActivity is ComponentActivity && !fragmentOrActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) )
           pickImage = fragmentOrActivity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
               onPickedImage(this, uri)
           }
    }

    /** Starts the intent from the fragment or activity, which then receives its result. */
    private fun startForResult(intent: Intent, requestCode: Int) = when (fragmentOrActivity) {
        is Fragment -> fragmentOrActivity.startActivityForResult(intent, requestCode)
        else -> activity.startActivityForResult(intent, requestCode)
    }

    /**
     * A null path still shows the image and clears the callbacks but skips the listener; the
     * view's tag holds the path.
     */
    private fun applyResult(uri: Uri?) {
        val path = FileStorageUtils.getPathFromUri(appContext, uri)
        imageTarget?.setImageURI(uri)
        imageTarget?.tag = path
        path?.let { resultListener?.onPathSelected(it) }
        clearCallbacks()
    }

    fun clearCallbacks() {
        imageTarget = null
        resultListener = null
    }

    /**
     * Example after useSquareCrop (800x800 limit): a 1000x600 image fails the size check and is
     * cropped, while a 700x700 one is not. With no settings, this returns cropRequested.
     */
    private fun needsResize(uri: Uri, cameraRotated: Boolean): Boolean {
        return (cropRequested && cropSettings == null) || !isWithinTargetSize(uri, cameraRotated)
    }

    /**
     * Example: a camera photo with EXIF 90 in an internal path is decoded full size, turned 90
     * degrees and written as PNG to a temp file named from cacheTag and buildCacheName. An
     * external path or rotation 0 returns the fallback file untouched.
     */
    private fun rotateAndSave(uri: Uri?, rotationDegrees: Int): Uri {
        val isInternal = rotationDegrees != 0 &&
            FileStorageUtils.isInternalPath(FileStorageUtils.getPathFromUri(appContext, uri))
        val resultFile = if (isInternal) {
            val bitmap = MediaStore.Images.Media.getBitmap(appContext.contentResolver, uri)
                ?: throw IOException(appContext.getString(R.string.imageLoadFailed))

            val rotated = rotateBitmap(bitmap, rotationDegrees)
            val tempFile = FileStorageUtils.createTempFile(
                appContext,
                2052,
                cacheTag + buildCacheName(uri)
            )

            val fos = SentryFileOutputStream.Factory.create(
                FileOutputStream(tempFile),
                tempFile
            )

            // PNG is lossless, so the quality argument has no effect.
            rotated.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
            tempFile
        } else null

        return Uri.fromFile(resultFile ?: FileStorageUtils.getFallbackFile(appContext, uri))
    }

    private fun isWithinTargetSize(uri: Uri, rotated: Boolean): Boolean {
        val settings = cropSettings ?: return true
        return try {
            val stream = appContext.contentResolver.openInputStream(uri)
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // inJustDecodeBounds reads only the dimensions, without allocating pixels.
            stream.use { BitmapFactory.decodeStream(it, null, options) }

            if (!rotated) {
                // Example with an 800x1200 limit: a stored 1000x800 image fails unrotated (1000 >
                // 800) but passes rotated, since as displayed it is 800 wide and 1000 tall.
                options.outWidth <= settings.width && options.outHeight <= settings.height
            } else {
                options.outHeight <= settings.width && options.outWidth <= settings.height
            }
        } catch (e: FileNotFoundException) {
            ExceptionReporter.report(e)
            Timber.d(e)
            false
        }
    }

    /**
     * A null path, read errors and any orientation other than the three pure rotations, mirrored
     * ones included, all give 0.
     */
    private fun getExifRotation(path: String?): Int {
        if (path == null) return 0
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }

    private fun scanMediaFile(uri: Uri?) {
        // Asks the media scanner to index the new camera file so it shows up in galleries.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = uri
        appContext.sendBroadcast(mediaScanIntent)
    }

    private fun showToast(messageRes: Int): Boolean {
        Toast.makeText(appContext, messageRes, Toast.LENGTH_SHORT).show()
        return true
    }

    /**
     * The same last path segment always yields the same name, so a repeated pick reuses the file
     * name; a Uri without one uses a time-based hash.
     */
    private fun buildCacheName(uri: Uri?): String {
        val lastSegment = uri?.lastPathSegment
        val hash = if (!lastSegment.isNullOrEmpty()) {
            lastSegment.hashCode()
        } else {
            System.currentTimeMillis().toString().hashCode()
        }

        return "_id_$hash"
    }

    private fun rotateBitmap(bitmap: Bitmap, rotation: Int): Bitmap {
        // Rotation 0 returns the same bitmap; otherwise a filtered, rotated copy is made.
        if (rotation == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Start UCrop with current settings.
     */
    fun startCrop(source: Uri, cameraRotated: Boolean = false): Boolean {
        val sourceUri: Uri
        val targetUri: Uri

        // With cameraRotated set, UCrop overwrites the source file; otherwise it writes to a new
        // temp file under this handler's cache tag.
        if (cameraRotated) {
            val path = FileStorageUtils.getPathFromUri(appContext, source)
            outputFile = path?.let { File(it) }
            sourceUri = source
            targetUri = source
        } else {
            val nonRotatedFile = FileStorageUtils.createTempFile(
                appContext,
                2052,
                cacheTag + buildCacheName(source)
            )
            outputFile = nonRotatedFile
            sourceUri = source
            targetUri = Uri.fromFile(nonRotatedFile)
        }

        val ucropRequest = UCrop.of(sourceUri, targetUri).apply {
            cropSettings?.let {
                withMaxResultSize(it.width, it.height)
                // The ratio is fixed only when both parts are positive, so a default CropSettings
                // leaves it free while still capping the size.
                if (it.aspectRatioX > 0 && it.aspectRatioY > 0) {
                    withAspectRatio(it.aspectRatioX, it.aspectRatioY)
                }
            }
        }

        // Unset options get the same styling as those passed through setCropOptions.
        val options = cropOptions ?: UCrop.Options().also { applyCropStyle(it) }
        ucropRequest.withOptions(options)

        // UCrop returns its result to the host under its own request code, which REQUEST_CODE_CROP
        // has to equal; a host of neither type starts nothing, yet true is still returned.
        when (fragmentOrActivity) {
            is Fragment -> ucropRequest.start(appContext, fragmentOrActivity)
            is Activity -> ucropRequest.start(fragmentOrActivity)
        }

        return true
    }

    /**
     * Clear the cached files created under this handler's cache tag.
     */
    fun clearCache() {
        // cacheTag comes from the host class's simple name, so all hosts of the same class share,
        // and clear, the same cached files.
        FileStorageUtils.clearCache(appContext, cacheTag)
    }

    /** Receives the path of a newly selected image. */
    fun interface ImagePathListener {
        /**
         * Called only with a non-null path.
         */
        fun onPathSelected(path: String)
    }

    companion object {
        private const val DEFAULT_WIDTH = 800
        private const val DEFAULT_HEIGHT = 800

        /**
         * The handler is passed in explicitly, since this is a companion member. An image that needs
         * no crop goes to a fragment host as a picked file's result, whose handling gives the
         * target or listener, as the crop's result does.
         */
        private fun onPickedImage(handler: PicturesHandler, uri: Uri?) {
            // A null Uri, as from a dismissed picker, does nothing.
            uri?.let {
                if (handler.needsResize(uri,false)) { handler.startCrop(uri) }
                else { (handler.fragmentOrActivity as? Fragment)?.onActivityResult(REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK, Intent().setData(uri)) ?: handler.applyResult(uri) }
            }
        }


        /**
         * Utility method to build crop settings.
         */
        fun createCropSettings(
            ratioX: Float,
            ratioY: Float,
            width: Int,
            height: Int
        ): CropSettings {
            // Values are copied into a fresh CropSettings without any range check.
            return CropSettings().apply {
                aspectRatioX = ratioX
                aspectRatioY = ratioY
                this.width = width
                this.height = height
            }
        }

        /**
         * These codes must not clash with the host's own request codes, since the host forwards
         * results here.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 2306
        private const val REQUEST_CODE_CAMERA = 2305
        private const val REQUEST_CODE_CROP = 69
    }

    /**
     * Configuration class for crop dimensions and aspect ratio.
     */
    class CropSettings {
        /**
         * Zero ratios mean no fixed aspect ratio; a zero width or height makes every image fail
         * the size check.
         */
        var aspectRatioX: Float = 0f
        var aspectRatioY: Float = 0f
        var width: Int = 0
        var height: Int = 0
    }
}
