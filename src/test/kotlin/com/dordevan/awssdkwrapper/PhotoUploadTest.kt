/*
 * Two tests share a PregnancyApiServer started once for the class. The first signs up a user and
 * writes a small PNG to the cache directory, then opens the add-entry activity. It drives the
 * photo menu to the gallery and feeds the picture back as the gallery's result. It fills the crop
 * screen's output file with the same bytes and returns it, then presses the form's cancel_button.
 * Finally it waits for the server to hold an entry under 1142 whose upload address maps to a
 * stored file with the picture's bytes. The second test calls AwsPhotoUpload directly with a file
 * that does not exist and expects one failure callback.
 */
package com.dordevan.awssdkwrapper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.image.ImageUploadListener
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment
import com.yalantis.ucrop.UCrop
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.PregnancyApiServer
import time.DisplayMessage
import java.io.File

/**
 * A bump photo as the entry screen adds it: its photo menu (the media action dialog) offers the
 * camera and the gallery; the picture taken from the gallery and cropped is uploaded to the
 * storage stand-in, and the entry is saved with the picture's address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoUploadTest {

    @Test
    fun aPhotoFromTheGalleryIsStoredAndTheEntryKeepsItsAddress() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("photos@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        // The picture sits in the app's cache directory so that the gallery result can point at it
        // with a file Uri.
        val picture = File(app.cacheDir, "bump.png").apply { writeBytes(PNG) }

        // setup takes the activity to resumed, and idle then lets its fragment attach and build
        // its view.
        val activity = Robolectric.buildActivity(
            AddEntryDelegateActivity::class.java, AddEntryDelegateActivity.createIntent(app, 502, 1)
        ).setup().get()
        idle()
        // single() fails if the activity holds no AddEntryFragment or more than one.
        val form = activity.supportFragmentManager.fragments.filterIsInstance<AddEntryFragment>().single()
        val view = form.requireView()

        view.findViewById<View>(R.id.frame).performClick()
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.title_add_photo), menu.findViewById<TextView>(R.id.dialog_title_text).text.toString())
        assertEquals(listOf(app.getString(R.string.camera), app.getString(R.string.gallery)), shadowOf(menu).items.map { it.toString() })
        // Index 1 is the gallery, the second item asserted just above.
        shadowOf(menu).clickOnItem(1)
        idle()

        // the gallery hands back the picture, then the crop screen its cropped copy
        val gallery = shadowOf(activity).nextStartedActivityForResult
        // receiveResult delivers the result to the activity as if the gallery had returned, with
        // the picture's file Uri as its data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()
        // Handling the gallery result starts the crop screen, an ACTION_EDIT intent that carries
        // the output Uri for UCrop.getOutput to read back.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_EDIT, crop.intent.action)
        val cropped = UCrop.getOutput(crop.intent)!!
        // No crop runs here, so the test writes the original bytes to the output path itself. The
        // byte comparison at the end relies on this copy.
        File(cropped.path!!).writeBytes(picture.readBytes())
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        idle()

        view.findViewById<View>(R.id.cancel_button).performClick()
        // The upload and the save finish asynchronously, so the test waits until the server
        // records an entry under 1142.
        idleUntil { server.state.entries(account, "1142").isNotEmpty() }
        val saved = server.state.entries(account, "1142").toString()
        // The saved entry is searched as text for an upload address. The pattern stops at a comma,
        // brace, whitespace or quote, and error(saved) fails the test with the entry's text when
        // no address is found.
        val address = Regex("https://uploads\\.example/user_images/[^,}\\s\"]+").find(saved)?.value ?: error(saved)
        // The uploaded object is read from the files directory, at the path the address has after
        // its user_images prefix.
        val stored = File(app.filesDir, "s3/Britezo/user_images/" + address.removePrefix("https://uploads.example/user_images/"))
        assertArrayEquals(picture.readBytes(), stored.readBytes())
        // Saving must also end the add-entry activity.
        idleUntil { activity.isFinishing }
    }

    @Test
    fun aFailedUploadIsReportedAsAFailure() {
        val app = BaseApplication.getInstance()
        val results = mutableListOf<String>()
        // The path was never written, so the upload can only report onUploadFailure.
        AwsPhotoUpload.getInstance(app).upload(File(app.cacheDir, "missing.png").path, object : ImageUploadListener {
            override fun onUploadSuccess(filePath: String) { results += "success" }
            override fun onUploadFailure(error: DisplayMessage?) { results += "failure" }
        })
        // The callback arrives asynchronously. The list must then hold exactly one failure and no
        // success.
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf("failure"), results)
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        /** A 2x2 picture. */
        private val PNG = byteArrayOf(
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 2, 0, 0, 0, 2, 8, 2, 0, 0, 0, -3, -44, -102,
            115, 0, 0, 0, 17, 73, 68, 65, 84, 120, -100, 99, -8, -49, -64, 0, 68, 96, -30, 63, 3, 0, 29, -16, 3, -3, -96, 51, 9,
            -119, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126
        )

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once for the class and used by the first test to sign up the user and read
            // back the saved entry.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
