package programs

import android.content.Intent
import android.net.Uri
import android.view.View
import app.main.BaseApplication
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.nativehealth.activity.HealthHolderActivity
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import programdetails.ProgramDetailFragment
import stubserver.PregnancyApiServer
import com.britezo.pregnancy.R

/**
 * The native health screens as their deep links open them (HealthHolderActivity, as
 * IntentFilterActivity starts it): with the assessment done on the server, the enrolled programs
 * list the server's programs and a program's link opens its detail; before the assessment is done
 * the intro opens instead, and an unknown program shows the error view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class NativeHealthScreensTest {

    @Test
    fun programsOpenOnceTheAssessmentIsDoneAndAnUnknownProgramShowsTheError() {
        val account = signIn(server, "programs.member@example.com")
        val early = open("wellnesspregnancy://native-health/enrolled-programs")
        var intro: android.content.Intent? = null
        idleUntil("assessment intro started", early) { intro = shadowOf(early).nextStartedActivityForResult?.intent; intro != null }
        assertEquals("HealthAssessmentIntro", intro!!.getStringExtra("fragmentTag"))

        server.state.save(account, "3900", 100)
        val programs = open("wellnesspregnancy://native-health/enrolled-programs")
        val list = { programs.supportFragmentManager.fragments.filterIsInstance<EnrolledProgramsFragment>().firstOrNull() }
        idleUntil("programs listed", programs) { (list()?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("My programs", "Healthy pregnancy", "Blood pressure", "Return to work"),
            list()!!.adapter.items().map { (it as OviaTextElement).text() })

        val detail = open("wellnesspregnancy://native-health/program-detail/8")
        val shown = { detail.supportFragmentManager.fragments.filterIsInstance<ProgramDetailFragment>().firstOrNull() }
        idleUntil("detail shown") { (shown()?.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Blood pressure", (shown()!!.adapter.items().first() as OviaTextElement).text())

        val unknown = open("wellnesspregnancy://native-health/program-detail/99")
        val missing = { unknown.supportFragmentManager.fragments.filterIsInstance<ProgramDetailFragment>().firstOrNull() }
        idleUntil("error shown") { missing()?.view?.findViewById<View>(R.id.error)?.visibility == View.VISIBLE }
        assertTrue(missing()!!.adapter.itemCount == 0)
    }

    /**
     * The programs deep link of a member whose account has health on the server: the settings sync
     * (as the home screen schedules it) stores it, and the link then opens the enrolled programs.
     */
    @Test
    fun programsDeepLinkOpensTheProgramsOnceTheSettingsSyncEnablesHealth() {
        val account = signIn(server, "health.link@example.com")
        server.state.save(account, "1161", 2)
        server.state.save(account, "3900", 100)
        val app = BaseApplication.getInstance()
        // Taken on this device (HealthAssessmentViewModel keeps it): else the link opens the web assessment.
        app.preferences.setHealthAssessmentCompleted(true)
        BaseSettingsWorker.schedule(app)
        idleUntil("health enabled") { app.preferences.isHealthEnabled }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("wellnesspregnancy://native-health/enrolled-programs"))
        val router = Robolectric.buildActivity(IntentFilterActivity::class.java, link).setup().get()
        // The notice that the link leaves for the pregnancy app goes first.
        idleUntil("the notice", router) { router.supportFragmentManager.fragments.any { it is OviaAlertDialog } }
        router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().first().dismiss()
        var started: Intent? = null
        idleUntil("health screen started", router) {
            started = generateSequence { shadowOf(router).nextStartedActivity }
                .firstOrNull { it.component?.className == HealthHolderActivity::class.java.name }
            started != null
        }
        val programs = Robolectric.buildActivity(HealthHolderActivity::class.java, started).setup().get()
        idleUntil("programs shown", programs) { programs.supportFragmentManager.fragments.any { it is EnrolledProgramsFragment } }
    }

    private fun open(link: String): HealthHolderActivity =
        Robolectric.buildActivity(HealthHolderActivity::class.java,
            HealthHolderActivity.createIntent(BaseApplication.getInstance(), Uri.parse(link), true)).setup().get()

    companion object {
        private lateinit var server: PregnancyApiServer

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
