package calendartest

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.main.BaseApplication
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer
import stubserver.ServerState
import java.time.Duration

/**
 * Test-side driver for the calendar part's screens: signs in against the stub server, idles the
 * main looper while the app waits for it, and reads and taps views and Compose screens (through
 * their semantics: no Compose test library is in the build) in every open window.
 */
object CalendarScreens {
    val app: BaseApplication get() = BaseApplication.getInstance()

    fun signIn(server: PregnancyApiServer, email: String): ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.markOnboardingPassed()
        return account
    }

    fun idle(millis: Long = 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun idleUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!runCatching(condition).getOrDefault(false) && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what; screen shows ${texts()}", runCatching(condition).getOrDefault(false))
    }

    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Every view of every window open now (activities and dialogs). */
    fun windowViews(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isAttachedToWindow }.flatMap { views(it) }
    }

    fun nodes(): List<SemanticsNode> = rootedNodes().map { it.second }

    private fun rootedNodes(): List<Pair<ViewRootForTest, SemanticsNode>> = windowViews().filterIsInstance<ViewRootForTest>()
        .flatMap { root -> root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).map { root to it } }

    fun textsOf(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts on screen: Compose texts and descriptions, and shown TextViews. */
    fun texts(): List<String> = nodes().flatMap(::textsOf) +
        windowViews().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    fun shows(text: String): Boolean = texts().any { it.contains(text, ignoreCase = true) }

    /**
     * Taps the Compose element that can be clicked and carries the text (or holds one that does);
     * with [last], the one in the window opened last (a dialog over the screen). An element whose
     * click its own semantics hide (cleared semantics) is touched at its centre instead.
     */
    fun click(text: String, exact: Boolean = false, last: Boolean = false) {
        fun clickable(n: SemanticsNode?) = n?.config?.getOrNull(SemanticsActions.OnClick) != null
        val all = rootedNodes().filter { (_, n) -> textsOf(n).any { if (exact) it == text else it.contains(text, ignoreCase = true) } }
        val carrying = if (last) all.reversed() else all
        if (carrying.isEmpty()) throw AssertionError("nothing to click with \"$text\" among ${texts()}")
        val node = carrying.map { it.second }.firstOrNull(::clickable)
            ?: carrying.firstNotNullOfOrNull { (_, n) -> generateSequence(n.parent) { it.parent }.firstOrNull(::clickable) }
        if (node != null) {
            node.config[SemanticsActions.OnClick].action!!.invoke()
        } else {
            val (root, target) = carrying.first()
            val centre = target.boundsInRoot.center
            val time = SystemClock.uptimeMillis()
            root.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0))
            root.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, centre.x, centre.y, 0))
        }
        idle()
    }

    /** Scrolls every scrollable Compose list on screen by [pixels] (a lazy list composes only what shows). */
    fun scroll(pixels: Float = 2000f) {
        nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, pixels) }
        idle()
    }

    /** The shown TextViews under a view. */
    fun shownTexts(view: View): List<String> =
        views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
}
