package app.hilt

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idle
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.signIn
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The member's provider as the profile and the timeline open it (the fragment holder's
 * "UserProviderFragment"): without a provider it offers to add one; the add-provider link opens,
 * and once a provider is saved (an OK result) the list shows it, while a cancelled one leaves the
 * list as it was.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class MyProviderScreenTest {

    @Test
    fun addedProviderIsShownOnceTheAddScreenReturnsOk() {
        val account = signIn(server, "my.provider@example.com")

        val screen = openHolder("UserProviderFragment")
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        idleUntil("add link shown", screen) { texts(list).contains("Add a provider") }
        assertTrue(texts(list).contains("You have not added a provider yet."))

        row(list, "Add a provider").performClick()
        val add = shadowOf(screen).nextStartedActivityForResult.intent
        assertTrue(add.dataString, add.dataString!!.contains("add-provider"))

        // What the add-provider screen saves (property 217) before it answers OK; a cancelled one
        // leaves the list as it was.
        server.state.save(account, "217", mapOf("2026-01-05 10:00:00" to mapOf("1" to "Dr. Ana Reyes", "4" to "6175550100")))
        shadowOf(screen).receiveResult(add, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(texts(list).contains("Add a provider"))
        row(list, "Add a provider").performClick()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idleUntil("provider shown", screen) { texts(list).contains("Dr. Ana Reyes") }
        assertTrue(texts(list).contains("Change provider"))
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return views(list).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }
    }

    private fun row(list: RecyclerView, text: String): View {
        val label = views(list).filterIsInstance<TextView>().first { it.text.toString() == text }
        return generateSequence<View>(label) { it.parent as? View }.first { it.hasOnClickListeners() }
    }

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
