package app.providersearch

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idle
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The provider search as the "search-provider" deep link opens it (the fragment holder's
 * "ProviderSearchFragment" with the member's zip code): a search finds the server's providers of
 * that zip code by name or specialty, a tapped provider opens its locations, and fewer than three
 * letters clear the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ProviderSearchScreenTest {

    @Test
    fun searchFindsTheZipCodesProvidersAndATapOpensTheirLocations() {
        signIn(server, "provider.search@example.com")

        val screen = openHolder("ProviderSearchFragment", SearchFragment.createArguments("02110"))
        // The search field is the toolbar's action view: it exists once the menu is made.
        idleUntil("search field shown", screen) { screen.findViewById<EditText>(R.id.searchInput) != null }
        val field = screen.findViewById<EditText>(R.id.searchInput)
        val results = screen.findViewById<RecyclerView>(R.id.recycler)
        field.setText("obstetrics")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("providers listed", screen) { rows(results).any { it.text.contains("Dr. Ana Reyes") } }
        // Dr. Sam Ortiz is an obstetrician too, in another zip code.
        assertTrue(rows(results).none { it.text.contains("Dr. Sam Ortiz") || it.text.contains("Dr. Li Chen") })

        rows(results).first { it.text.contains("Dr. Ana Reyes") }.let { row ->
            generateSequence<View>(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        val opened = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("1000000001", opened.data?.getQueryParameter("npi"))

        // Fewer than three letters clear the list instead of searching.
        field.setText("ob")
        idleUntil("list cleared", screen) { rows(results).isEmpty() }
    }

    @Test
    fun aSearchStillRunningWhenTheScreenGoesIsCancelled() {
        signIn(server, "provider.search.leaves@example.com")

        val screen = openHolder("ProviderSearchFragment", SearchFragment.createArguments("02110"))
        idleUntil("search field shown", screen) { screen.findViewById<EditText>(R.id.searchInput) != null }
        val field = screen.findViewById<EditText>(R.id.searchInput)
        field.setText("obstetrics")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val fragments = screen.supportFragmentManager
        fragments.beginTransaction().remove(fragments.fragments.first { it is SearchFragment }).commitNow()
        // The reply of a search left running, or of one that the typed text starts after the wait,
        // would reach the detached screen, which has no context to count its results with.
        repeat(40) { idle(); Thread.sleep(25) }
    }

    private fun rows(list: RecyclerView): List<TextView> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        fun texts(v: View): List<TextView> = when (v) {
            is TextView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(list).filter { it.text.isNotEmpty() }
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
