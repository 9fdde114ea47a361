package programs

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.main.BaseApplication
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.ovia.network.OviaNetworkCommonModule
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import programdetails.ProgramDetailFragment
import stubserver.PregnancyApiServer
import com.britezo.pregnancy.R.id as ResId

/**
 * The health tab's programs and a program's detail, loaded from the stub server as the screens
 * load them; an unknown program shows the error view instead of a list.
 */
@RunWith(RobolectricTestRunner::class)
class NativeHealthScreensTest {

    @Test
    fun enrolledProgramsListTheServersProgramsAndAnUnknownProgramShowsTheError() {
        val (_, token) = server.state.signUp("programs.member@example.com", "Bump-2-Baby!", "US", 1)
        BaseApplication.getInstance().preferences.accessToken = token

        val programs = EnrolledProgramsFragment()
        show(programs)
        idleUntil { programs.adapter.itemCount > 0 }
        val texts = programs.adapter.items().map { (it as OviaTextElement).text() }
        assertEquals(listOf("My programs", "Healthy pregnancy", "Blood pressure", "Return to work"), texts)

        val detail = ProgramDetailFragment.getInstance(8)
        show(detail)
        idleUntil { detail.adapter.itemCount > 0 }
        assertEquals("Blood pressure", (detail.adapter.items().first() as OviaTextElement).text())

        val unknown = ProgramDetailFragment.getInstance(99)
        show(unknown)
        idleUntil { unknown.requireView().findViewById<View>(ResId.error).visibility == View.VISIBLE }
        assertEquals(0, unknown.adapter.itemCount)
    }

    private fun show(fragment: Fragment) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.start()
            server.trustForThisJvm()
            System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
            System.setProperty(OviaNetworkCommonModule.EVENTS_URL_PROPERTY, server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY)
            System.clearProperty(OviaNetworkCommonModule.EVENTS_URL_PROPERTY)
        }
    }
}
