package com.dordevan.health

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
        val intent = BaseFragmentHolderActivity.createIntent(BaseApplication.getInstance(), tag, arguments)
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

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
        val roots = windowRoots().filter {
            it === activity.window.decorView || (token != null && it.applicationWindowToken === token) ||
                (it.isShown && it.javaClass.name.contains("Popup"))
        }
        return roots.flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }
            .flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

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
        var around: SemanticsNode? = showing.first()
        while (around != null) {
            val clickable = walk(around).firstOrNull { SemanticsActions.OnClick in it.config }
            if (clickable != null) {
                clickable.config[SemanticsActions.OnClick].action!!.invoke()
                idle()
                return
            }
            around = around.parent
        }
        error("nothing to tap around \"$text\"")
    }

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
