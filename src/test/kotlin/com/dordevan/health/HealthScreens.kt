package com.dordevan.health

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubserver.PregnancyApiServer
import java.time.Duration

/**
 * What the health part's screen tests share: opening a screen the way the app does (the fragment
 * holder with the screen's tag), signing in on the stub server, running the main looper while the
 * server answers, and reading and tapping the Compose screens through their semantics.
 */
object HealthScreens {

    fun signIn(server: PregnancyApiServer, email: String): stubserver.ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        BaseApplication.getInstance().preferences.accessToken = token
        BaseApplication.getInstance().preferences.markOnboardingPassed()
        return account
    }

    /** The fragment holder as the app starts it for [tag]. */
    fun openHolder(tag: String, arguments: Bundle? = null): FragmentHolderActivity {
        org.robolectric.shadows.ShadowLog.stream = System.out
        dropForeignVsyncListeners()
        val intent = BaseFragmentHolderActivity.createIntent(BaseApplication.getInstance(), tag, arguments)
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Robolectric keeps, across tests, a clock listener for each choreographer's vsync receiver,
     * and with paused frames the first listener takes each vsync. One left by an earlier test for
     * a choreographer of another looper then takes the main thread's frames and the screen is never
     * laid out again: those listeners are dropped.
     */
    fun dropForeignVsyncListeners() {
        val listeners = Class.forName("org.robolectric.shadows.ShadowPausedSystemClock")
            .getDeclaredField("staticListeners").apply { isAccessible = true }.get(null) as MutableList<*>
        val mainQueue = Looper.getMainLooper().queue
        listeners.removeAll { listener ->
            val native = listener!!.javaClass.declaredFields.firstOrNull()?.apply { isAccessible = true }?.get(listener)
            val ref = native?.javaClass?.declaredFields?.firstOrNull { it.name == "receiverRef" } ?: return@removeAll false
            val receiver = (ref.apply { isAccessible = true }.get(native) as java.lang.ref.WeakReference<*>).get()
            receiver == null || android.view.DisplayEventReceiver::class.java.getDeclaredField("mMessageQueue")
                .apply { isAccessible = true }.get(receiver) !== mainQueue
        }
    }

    /**
     * Lets 100 ms pass on the main looper. Frames come only as that time passes (a paused
     * choreographer): else each frame that an endless animation asks for (a progress indicator) is
     * drawn at once and the looper never runs out of work.
     */
    fun idle() {
        ShadowChoreographer.setPaused(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    fun idleUntil(message: String = "timed out", on: Activity? = null, condition: () -> Boolean) {
        // Counted in real sleeps: the looper's clock (which System.currentTimeMillis follows here)
        // runs ahead by each idle.
        // The condition is asked once a round and not again at the end: one that takes what it
        // finds (a started activity) finds it only once.
        var rounds = 0
        var met = condition()
        while (!met && rounds++ < 600) {
            idle()
            Thread.sleep(25)
            met = condition()
        }
        assertTrue(if (on == null) message else "$message; ${describe(on)}", met)
    }

    /** What [activity] shows: its fragments, its texts and its Compose texts. */
    fun describe(activity: Activity): String {
        val fragments = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.map { it.javaClass.simpleName }
        val viewTexts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is android.widget.TextView && v.isShown && v.text.isNotEmpty()) viewTexts += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        return "finishing=${activity.isFinishing} fragments=$fragments views=$viewTexts compose=${texts(activity)}"
    }

    /**
     * Every semantics node of the Compose content shown in [activity] and in its open dialogs, read
     * after a measure and layout pass: a change that does not resize a Compose root is measured
     * only when the view draws, which the host does not do.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun nodes(activity: Activity): List<SemanticsNode> {
        val token = activity.window.decorView.applicationWindowToken
        // A dialog's window may not carry the activity's token: its content is the activity's by its context.
        return windowRoots().flatMap { root ->
            val own = root === activity.window.decorView || (token != null && root.applicationWindowToken === token) ||
                (root.isShown && root.javaClass.name.contains("Popup"))
            composeRoots(root).filter { own || belongsTo(it.view, activity) }
        }.onEach { it.measureAndLayoutForTest() }
            .flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun belongsTo(view: View, activity: Activity) =
        generateSequence(view.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === activity }

    /** Every window's root view: the activities', their dialogs' and popups'. */
    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.toList()
    }

    /** The texts of [activity]'s Compose content, in order. */
    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.Error))
    }

    fun shows(activity: Activity, text: String) = texts(activity).any { it.contains(text) }

    /**
     * Taps what shows [text]: the nearest clickable around the first node that shows it (the
     * button that holds the text, or the check box beside a label in the same row).
     */
    fun tap(activity: Activity, text: String) {
        val showing = nodes(activity).filter { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains(text) }
        }
        if (showing.isEmpty()) error("nothing shows \"$text\"; shown: ${texts(activity)}")
        // A clickable that shows the text itself (a dropdown field describes itself by its label).
        showing.firstOrNull { SemanticsActions.OnClick in it.config }?.let {
            it.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            return
        }
        val label = showing.first()
        var around: SemanticsNode? = label
        while (around != null) {
            val clickables = walk(around).filter { SemanticsActions.OnClick in it.config }
            // The clickable in the text's own row (a check box beside its label) before the others.
            val clickable = clickables.firstOrNull { sameRow(it, label) } ?: clickables.firstOrNull()
            if (clickable != null) {
                clickable.config[SemanticsActions.OnClick].action!!.invoke()
                idle()
                return
            }
            around = around.parent
        }
        error("nothing to tap around \"$text\"")
    }

    /**
     * Opens the exposed dropdown labelled [label] as a finger does (down, then up on its middle):
     * the dropdown takes touches but hides its click from semantics (clearAndSetSemantics).
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun touch(activity: Activity, label: String) {
        val token = activity.window.decorView.applicationWindowToken
        val roots = windowRoots().filter { it === activity.window.decorView || (token != null && it.applicationWindowToken === token) }
            .flatMap { composeRoots(it) }
        fun dropdown(root: ViewRootForTest): SemanticsNode? {
            root.measureAndLayoutForTest()
            return walk(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Role) == Role.DropdownList &&
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains(label) }
            }
        }
        val root = roots.firstOrNull { dropdown(it) != null } ?: error("no dropdown \"$label\"; shown: ${texts(activity)}")
        // Scrolled into the window first: a touch below it reaches nothing.
        val node = dropdown(root)!!
        val height = root.view.height.toFloat()
        if (node.boundsInRoot.bottom > height) {
            generateSequence(node.parent) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }
                ?.let { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, node.boundsInRoot.bottom - height / 2) }
            idle()
        }
        val center = dropdown(root)!!.boundsInRoot.center
        val time = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time + 50, action, center.x, center.y, 0)
            root.view.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    /** Whether the two overlap in height, where they are laid out (bounds are clipped to the view). */
    private fun sameRow(a: SemanticsNode, b: SemanticsNode) =
        a.positionInRoot.y < b.positionInRoot.y + b.size.height && b.positionInRoot.y < a.positionInRoot.y + a.size.height

    /** Types [value] into the text field labelled [label]. */
    fun type(activity: Activity, label: String, value: String) {
        val node = nodes(activity).firstOrNull { node ->
            SemanticsActions.SetText in node.config && walk(node).any { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(label) }
            }
        } ?: error("no field \"$label\"; shown: ${texts(activity)}")
        node.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(value))
        idle()
    }

    private fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup && view.isShown -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
