package calendartest

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.main.BaseApplication
import com.dordevan.health.HealthScreens
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubserver.PregnancyApiServer
import stubserver.ServerState
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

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

    /**
     * Compose's AndroidUiDispatcher.Main (which also carries the global snapshot notifications)
     * outlives a test in one JVM, but Robolectric empties the main looper and the choreographer
     * after each test: a dispatch still scheduled then is dropped while the dispatcher believes it
     * pending, and no later test's Compose screen recomposes (it stays on its first frame). Call
     * before each test: marks it unscheduled and schedules what it still holds. The choreographer
     * is paused (Robolectric unpauses it after each test) so that frames come only as [idle] lets
     * time pass: else each frame an endless animation asks for (a progress bar) is drawn at once
     * and opening the screen (which idles the looper) never ends. A vsync listener an earlier
     * class left for another looper's choreographer would take those frames: it is dropped.
     */
    fun wakeCompose() {
        HealthScreens.dropForeignVsyncListeners()
        ShadowChoreographer.setPaused(true)
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) dispatcherField(flag).setBoolean(main, false)
        main.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** The dispatcher believes a dispatch scheduled that the main looper no longer holds. */
    private fun composeStuck(): Boolean {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val handler = dispatcherField("handler").get(main) as android.os.Handler
        return dispatcherField("scheduledTrampolineDispatch").getBoolean(main) &&
            !handler.hasCallbacks(dispatcherField("dispatchCallback").get(main) as Runnable)
    }

    private fun dispatcherField(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** What Compose's main dispatcher holds (told when a wait times out). */
    private fun composeState(): String = runCatching {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        AndroidUiDispatcher::class.java.declaredFields.filter { it.name.startsWith("scheduled") || it.name.startsWith("toRun") }
            .joinToString(prefix = "ui dispatcher: ") { f ->
                f.isAccessible = true
                "${f.name}=${f.get(main).let { if (it is Collection<*>) it.size else it }}"
            } + ", main looper idle=${shadowOf(Looper.getMainLooper()).isIdle}"
    }.getOrElse { it.toString() }

    /**
     * Lets the main looper run [millis], the global snapshot's writes sent first (as the ui-test
     * rule does). A choreographer another looper made meanwhile (ExoPlayer's frame-release thread,
     * started when home builds its player) would take the main thread's frames: its vsync listener
     * is dropped before time passes.
     */
    fun idle(millis: Long = 20) {
        ShadowChoreographer.setPaused(true)
        HealthScreens.dropForeignVsyncListeners()
        Snapshot.sendApplyNotifications()
        if (composeStuck()) wakeCompose()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun idleUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!runCatching(condition).getOrDefault(false) && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what; screen shows ${texts()}; ${composeState()}", runCatching(condition).getOrDefault(false))
    }

    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Every view of every window open now (activities and dialogs). */
    fun windowViews(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isAttachedToWindow }.flatMap { views(it) }
    }

    fun nodes(): List<SemanticsNode> = rootedNodes().map { it.second }

    /**
     * Each Compose root is measured and laid out first, as the ui-test rule does: a change that
     * does not resize the root is laid out only when the view draws, which Robolectric does not do.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun rootedNodes(): List<Pair<ViewRootForTest, SemanticsNode>> = windowViews().filterIsInstance<ViewRootForTest>()
        .flatMap { root -> root.measureAndLayoutForTest(); root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).map { root to it } }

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
