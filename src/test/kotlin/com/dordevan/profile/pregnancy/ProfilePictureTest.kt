/*
 * Checks both ways a profile picture gets set, camera and gallery, against a local API server
 * shared by the class. Each test signs up, seeds the first name and a user code built from the
 * account id, opens the profile, invokes the first clickable semantics node, and picks an item
 * from the alert dialog that follows. The camera test writes PNG into the newest file in the app's
 * external Pictures folder and returns RESULT_OK. The gallery test returns a file URI instead.
 * Both then wait for the avatar preference, compare it with the server's last entry under "212",
 * and read the same bytes back from the uploaded file under filesDir.
 */
package com.dordevan.profile.pregnancy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.PregnancyApiServer
import java.io.File

/**
 * The profile picture: a tap on it offers the camera and the gallery; the picture the camera
 * takes is uploaded to the storage stand-in and its address saved on the server and kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ProfilePictureTest {

    @Test
    fun aCameraPictureBecomesTheSavedProfilePicture() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        val (account, token) = server.state.signUp("cam.avatar@example.com", "Bump-2-Baby!", "US", 1)
        config.accessToken = token
        config.markOnboardingPassed()
        config.userFirstName = "Cam"
        // The user code is the account id with a "u" prefix; for example, id 5 gives "u5".
        config.userCode = "u${account.id}"

        val profile = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "ProfileFragment"),
        ).setup().get()
        val root = profile.window.decorView
        AccountUi.idleUntil { "Cam" in AccountUi.texts(root) }
        // The first semantics node with an OnClick action is taken as the picture. Its action is
        // invoked directly rather than through a touch event.
        AccountUi.nodes(root).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AccountUi.idle()
        // getLatestAlertDialog returns the most recently shown dialog. Its items must be exactly
        // camera and then gallery, in that order.
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf(app.getString(R.string.camera), app.getString(R.string.gallery)), shadowOf(menu).items.map { it.toString() })
        // Item 0 is the camera entry.
        shadowOf(menu).clickOnItem(0)
        AccountUi.idle()

        // Only the capture intent is recorded and no camera runs, so the test supplies the picture
        // itself.
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The newest file by lastModified in the external Pictures folder is taken as the capture
        // target. Each !! fails the test if the folder or the file is missing.
        val shot = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.maxByOrNull { it.lastModified() }!!
        shot.writeBytes(PNG)
        // The result carries no data, so the app has to read the picture from the file written
        // above.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null)

        // Upload and save are asynchronous. A null avatar makes the comparison false, so the wait
        // continues until a non-empty value arrives.
        AccountUi.idleUntil { config.userAvatar?.isNotEmpty() == true }
        val saved = server.state.entries(account, "212").last().second.toString()
        assertEquals(saved, config.userAvatar)
        // The saved address must start with the storage prefix. The message argument shows the
        // actual address if this fails.
        assertTrue(saved, saved.startsWith("https://storage.example/user_images/"))
        // The stored file is named after the last path segment of the saved address; for example,
        // an address ending in "/abc.png" is read from a file named "abc.png" in the user_images
        // folder.
        val stored = File(app.filesDir, "s3/Britezo/user_images/" + saved.substringAfterLast('/'))
        // A byte-for-byte match shows that the picture went through unchanged.
        assertArrayEquals(PNG, stored.readBytes())
    }

    /** A picture picked in the gallery that needs no crop is uploaded and saved as well. */
    @Test
    fun aGalleryPictureBecomesTheSavedProfilePicture() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        val (account, token) = server.state.signUp("gallery.avatar@example.com", "Bump-2-Baby!", "US", 1)
        config.accessToken = token
        config.markOnboardingPassed()
        config.userFirstName = "Gil"
        config.userCode = "u${account.id}"

        val profile = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "ProfileFragment"),
        ).setup().get()
        val root = profile.window.decorView
        AccountUi.idleUntil { "Gil" in AccountUi.texts(root) }
        AccountUi.nodes(root).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AccountUi.idle()
        // Item 1 is the gallery entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        AccountUi.idle()

        val picker = shadowOf(profile).nextStartedActivityForResult
        // The picked file is written to cacheDir. Uri.fromFile turns it into a file URI that goes
        // back as the result's data, and the app reads that URI in place of a camera file.
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(PNG) }
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        AccountUi.idleUntil { config.userAvatar?.isNotEmpty() == true }
        val saved = server.state.entries(account, "212").last().second.toString()
        assertEquals(saved, config.userAvatar)
        // The same round trip as the camera test: the file under the saved name must hold exactly
        // the bytes that were picked.
        assertArrayEquals(PNG, File(app.filesDir, "s3/Britezo/user_images/" + saved.substringAfterLast('/')).readBytes())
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
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
