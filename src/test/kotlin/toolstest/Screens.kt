package toolstest

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubserver.PregnancyApiServer
import stubserver.ServerState
import java.time.Duration

/**
 * Test-side driver for the tools part's screens: opens a screen the way the app does
 * (FragmentHolderActivity by its tag), signs in against the stub server, and reads and taps
 * Compose screens through their semantics (no Compose test library is in the build).
 */
object Screens {
    val app: BaseApplication get() = BaseApplication.getInstance()

    /** Crashes of the app's threads since the screen opened (a JVM has no default handler to hand them to). */
    val crashes: MutableList<Throwable> = java.util.Collections.synchronizedList(ArrayList())

    /** What the last taps hit (their texts), for a failure's message. */
    private val taps = ArrayList<String>()

    fun signIn(server: PregnancyApiServer, email: String): ServerState.Account {
        crashes.clear()
        taps.clear()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        return account
    }

    /** Opens the holder as BaseFragmentHolderActivity's start methods do, with the app's tag. */
    fun open(tag: String, arguments: Bundle? = null): FragmentHolderActivity {
        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, tag, arguments)
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Lets 20 ms pass on the main looper. Frames come only as that time passes (a paused
     * choreographer): else each frame that an endless animation asks for (a progress indicator, an
     * open dropdown) is drawn at once and the looper never runs out of work.
     */
    fun idle() {
        // Hands the state written since (a tap, a collected flow) to the recomposers, as Compose's
        // own test rule does, rather than relying on the global snapshot notifier alone.
        Snapshot.sendApplyNotifications()
        ShadowChoreographer.setPaused(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    fun idleUntil(what: String = "condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!runCatching(condition).getOrDefault(false) && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what; screen shows ${texts()}; taps: $taps; crashes: ${crashes.map { it.stackTraceToString().take(1500) }}",
            runCatching(condition).getOrDefault(false))
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Every view of every window open now (activities and dialogs). */
    fun windowViews(): List<View> {
        // Every root WindowManagerGlobal holds: names can repeat (a dialog shares its activity's).
        val field = WindowManagerGlobal::class.java.getDeclaredField("mRoots").apply { isAccessible = true }
        val roots = synchronized(WindowManagerGlobal.getInstance()) { (field.get(WindowManagerGlobal.getInstance()) as List<*>).toList() }
        return roots.mapNotNull { (it as android.view.ViewRootImpl).view }.filter { it.isAttachedToWindow }.flatMap { views(it) }
    }

    /**
     * The semantics nodes of every Compose root, read after a measure and layout pass as the ui-test
     * rule does: a change that does not resize a Compose root (a lazy list's new rows) is measured
     * only when the view draws, which the host does not do.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> = windowViews().filterIsInstance<ViewRootForTest>()
        .flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    fun textsOf(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.Error))

    /** The texts on screen: Compose texts and descriptions, and shown TextViews. */
    fun texts(): List<String> = nodes().flatMap(::textsOf) +
        windowViews().filterIsInstance<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }

    fun shows(text: String): Boolean = texts().any { it.contains(text, ignoreCase = true) }

    /** Taps the Compose element that can be clicked and carries the text. */
    fun click(text: String, exact: Boolean = false) {
        fun clickable(n: SemanticsNode?) = n?.config?.getOrNull(SemanticsActions.OnClick) != null
        val carrying = nodes().filter { n -> textsOf(n).any { if (exact) it == text else it.contains(text, ignoreCase = true) } }
        // The element itself, else the nearest clickable one holding it (a dropdown's box).
        val node = carrying.firstOrNull(::clickable)
            ?: carrying.firstNotNullOfOrNull { n -> generateSequence(n.parent) { it.parent }.firstOrNull(::clickable) }
            ?: throw AssertionError("nothing to click with \"$text\" among ${texts()}")
        taps += "\"$text\" -> ${textsOf(node)} ${node.boundsInWindow} " + node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the Compose text field that carries the label (null: the only field). */
    fun type(label: String?, value: String) {
        fun field(): SemanticsNode? {
            val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            return if (label == null) fields.singleOrNull()
                else fields.firstOrNull { n -> textsOf(n).any { it.contains(label, ignoreCase = true) } }
        }
        // A field that a tap just opened shows after a frame or two.
        idleUntil("the field \"$label\"", timeoutMs = 3_000) { field() != null }
        val node = field()!!
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Moves the n-th Compose slider on screen (in layout order) to the value. */
    fun slide(index: Int, value: Float) {
        val sliders = nodes().filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        sliders[index].config[SemanticsActions.SetProgress].action!!.invoke(value)
        idle()
    }

    /** The values the Compose sliders on screen announce, in layout order. */
    fun sliderValues(): List<String?> = nodes().filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        .map { it.config.getOrNull(SemanticsProperties.StateDescription) }

    /**
     * Touches the middle of the Compose element carrying the text, as a finger does (down, then up):
     * for elements that take touches but offer no click to accessibility (an exposed dropdown's box).
     */
    fun touch(text: String) {
        nodes()
        val root = windowViews().filterIsInstance<ViewRootForTest>().firstOrNull { r ->
            r.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).any { n -> textsOf(n).any { it.contains(text, ignoreCase = true) } }
        } ?: throw AssertionError("nothing to touch with \"$text\" among ${texts()}")
        val node = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { n -> textsOf(n).any { it.contains(text, ignoreCase = true) } }
        val center = node.boundsInRoot.center
        val time = android.os.SystemClock.uptimeMillis()
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
            val event = android.view.MotionEvent.obtain(time, time + 50, action, center.x, center.y, 0)
            root.view.dispatchTouchEvent(event)
            event.recycle()
        }
        taps += "touched \"$text\" at $center"
        idle()
    }

    /** Taps the shown view (or its nearest clickable parent) of an activity whose text is the text. */
    fun clickView(activity: android.app.Activity, text: String) {
        val label = views(activity.window.decorView).filterIsInstance<android.widget.TextView>()
            .firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}; screen shows ${texts()}")
        val target = generateSequence<View>(label) { it.parent as? View }.first { it.hasOnClickListeners() }
        target.performClick()
        idle()
    }

    /** Whether an activity shows a view with exactly the text. */
    fun showsView(activity: android.app.Activity, text: String): Boolean =
        views(activity.window.decorView).filterIsInstance<android.widget.TextView>().any { it.isShown && it.text.toString() == text }

    /** The page an intent opens: its "url", directly or in its "arguments" (the web view screen). */
    fun pageUrl(intent: android.content.Intent?): String? =
        intent?.getStringExtra("url") ?: intent?.getBundleExtra("arguments")?.getString("url")

    /** Scrolls the first scrollable Compose element on screen by the distance (px) down. */
    fun scrollDown(pixels: Float) {
        val node = nodes().first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, pixels)
        idle()
    }
}
