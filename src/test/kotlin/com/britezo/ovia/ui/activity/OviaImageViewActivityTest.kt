/*
 * Covers both ways a picture gets to the full-screen viewer: start() builds an intent carrying the
 * Uri under "image_uri" and does nothing for null, and the activity decodes bytes under
 * "image_bytes" into its PhotoView and switches to full screen on a tap.
 */
package com.britezo.ovia.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/**
 * A timeline card's picture opens full screen in OviaImageViewActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OviaImageViewActivityTest {

    @Test
    fun cardPictureOpensFullScreen() {
        // The theme is set on the instance before setup() creates it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(com.britezo.pregnancy.R.style.Theme_Pregnancy_NoActionBar) }.setup().get()
        // The Uri is only carried as an extra, never loaded.
        val picture = Uri.parse("https://images.example/week27_s_640_480.jpg")

        OviaImageViewActivity.start(host, picture)
        // nextStartedActivity takes the intent off the queue, so the null check below sees only
        // what start(host, null) started.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(OviaImageViewActivity::class.java.name, started.component!!.className)
        assertEquals(picture, started.getParcelableExtra<Uri>("image_uri"))

        // no picture: nothing opens
        OviaImageViewActivity.start(host, null)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun pictureBytesAreShownAndATapTogglesFullScreen() {
        // A 4 by 3 bitmap, so a width of 4 on the shown bitmap can't be mistaken for its height.
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        // PNG is lossless, so the decoded size matches the source.
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val intent = Intent(RuntimeEnvironment.getApplication(), OviaImageViewActivity::class.java)
            .putExtra("image_bytes", bytes)

        val activity: Activity = Robolectric.buildActivity(OviaImageViewActivity::class.java, intent).setup().get()
        // The PhotoView is the first child of the content view.
        val view = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as PhotoView
        val shown = (view.drawable as BitmapDrawable).bitmap
        assertEquals(4, shown.width)

        view.performClick()
        // After a single tap the full-screen bit must be set.
        val flags = activity.window.decorView.systemUiVisibility
        assertTrue(flags and android.view.View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
    }
}
