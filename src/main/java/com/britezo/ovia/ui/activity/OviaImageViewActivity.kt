/*
 * Shows one image full screen in a zoomable PhotoView. The image comes either from a Uri extra,
 * loaded by Coil, or from a raw byte array decoded into a bitmap. Tapping the image flips a flag
 * that switches the system bars between immersive full screen and normal. start() launches the
 * activity with the Uri extra.
 */
package com.britezo.ovia.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import com.github.chrisbanes.photoview.PhotoView
import java.io.File

/**
 * Simple helper activity for opening full screen images.
 */
class OviaImageViewActivity : BaseOviaActivity() {

    private lateinit var imageView: PhotoView
    /**
     * Current display mode, and each tap inverts it.
     */
    private var fullScreen: Boolean = false

    private fun onImageClick(view: View) {
        fullScreen = !fullScreen
        setFullScreen(fullScreen)
    }

    /**
     * Builds on the current flags in two passes: first it hides or shows the status and navigation
     * bars, then it sets the layout flags. The layout flags are kept in both modes, so content
     * stays drawn behind the bars and does not shift when they toggle. Only IMMERSIVE is cleared
     * when leaving full screen.
     */
    private fun setFullScreen(toFullScreen: Boolean) {
        var visibility = window.decorView.systemUiVisibility
        visibility = if (toFullScreen) {
            visibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
        }

        visibility = if (toFullScreen) {
            visibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        } else {
            (visibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) and
                View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
        }

        window.decorView.systemUiVisibility = visibility
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets the mode so the flag and the window agree on a fresh start.
        fullScreen = false
        setFullScreen(false)

        // Translucent bars let the dark image background extend under them.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        imageView = PhotoView(this)
        imageView.setBackgroundColor(resources.getColor(android.R.color.background_dark))
        imageView.setOnClickListener { view -> onImageClick(view) }

        setContentView(imageView)

        // A Uri takes precedence over bytes, and with neither extra the view stays empty.
        if (intent.hasExtra("image_uri")) {
            val imageUri = intent.getParcelableExtra<Uri>("image_uri")!!

            val model: Any = if (URLUtil.isNetworkUrl(imageUri.toString()))
                imageUri else File(imageUri.path!!)

            imageView.context.imageLoader.enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(model)
                    .target(imageView)
                    .build()
            )
        } else if (intent.hasExtra("image_bytes")) {
            val bytes = intent.getByteArrayExtra("image_bytes")!!
            // If the bytes cannot be decoded, decodeByteArray returns null and no image is shown.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageBitmap(bitmap)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, uri: Uri?) {
            // A null Uri is ignored without starting anything.
            if (uri == null) return

            val intent = Intent(context, OviaImageViewActivity::class.java)
            intent.putExtra("image_uri", uri)
            context.startActivity(intent)
        }
    }
}
