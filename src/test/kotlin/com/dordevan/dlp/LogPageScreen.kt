package com.dordevan.dlp

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.main.BaseApplication
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.PregnancyApiServer
import stubserver.ServerState

/**
 * The log page as a test works it: opened through the app's holder with its tag, read and clicked
 * through the Compose semantics of the screen (the ui-test rule is not on the class path).
 */
object LogPageScreen {

    /** Opens the holder the way the app does (BaseFragmentHolderActivity's intent for the tag). */
    fun open(tag: String, arguments: Bundle? = null): FragmentHolderActivity {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(BaseApplication.getInstance(), tag, arguments)
        return Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
    }

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { textsOf(it) }

    /** Whether the toggle (a pill button) showing [text] is on. */
    fun isOn(activity: Activity, text: String): Boolean {
        var at: SemanticsNode? = node(activity, text)
        while (at != null && at.config.getOrNull(SemanticsProperties.ToggleableState) == null) at = at.parent
        return at?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On
    }

    /** Clicks the node showing exactly [text], or its nearest clickable ancestor. */
    fun click(activity: Activity, text: String) {
        var at: SemanticsNode? = node(activity, text)
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        (at ?: error("nothing clickable holds \"$text\"")).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the node described (content description) as [description]. */
    fun clickDescribed(activity: Activity, description: String) {
        var at: SemanticsNode? = nodes(activity).firstOrNull { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            ?: error("nothing is described as \"$description\"")
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        at!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun node(activity: Activity, text: String): SemanticsNode =
        nodes(activity).firstOrNull { text in textsOf(it) } ?: error("no node shows \"$text\" in ${texts(activity)}")

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper while the server answers, until [condition] holds. */
    fun idleUntil(condition: () -> Boolean) = idleUntil({ "" }, condition)

    fun idleUntil(describe: () -> String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: " + describe(), condition())
    }

    /** Clicks the view showing [text] (a TextView), or its nearest clickable ancestor. */
    fun clickView(activity: Activity, text: String) {
        var at: View = findText(activity.window.decorView, text) ?: error("no view shows \"$text\"")
        while (!at.isClickable) at = at.parent as View
        at.performClick()
        idle()
    }

    fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * The semantics nodes, read after a measure and layout pass as the ui-test rule does: content
     * that replaces other content of the same size is measured only when the view draws, which
     * Robolectric does not do.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(activity: Activity): List<SemanticsNode> =
        roots(activity.window.decorView).flatMap {
            it.measureAndLayoutForTest()
            all(it.semanticsOwner.unmergedRootSemanticsNode)
        }

    private fun textsOf(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A new account of the stand-in server, signed in on the app. */
    fun signIn(server: PregnancyApiServer, email: String): ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        BaseApplication.getInstance().preferences.accessToken = token
        return account
    }

    /** What the log page shows and its view model's state, for a timed-out wait's message. */
    fun state(page: FragmentActivity): String {
        val fragment = page.supportFragmentManager.findFragmentByTag("NewLogPageFragment")
        val vm = fragment?.let { ViewModelProvider(it)[LogPageViewModel::class.java] }
        val error = (vm?.state?.value as? ScreenState.ErrorState)?.error as? RestError
        return "texts=${texts(page)} state=${vm?.state?.value} error=${error?.code} ${error?.message}"
    }

    /** The dialog fragment shown under [tag], once it shows. */
    fun dialog(page: FragmentActivity, tag: String): DialogFragment {
        var dialog: DialogFragment? = null
        idleUntil({ "no $tag" }) {
            dialog = page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
            dialog?.dialog?.isShowing == true
        }
        return dialog!!
    }

    /** A saved data point's id under [key] (0 when it has none). */
    fun pid(point: Map<*, *>, key: String) = (point[key] as? Number)?.toInt() ?: 0
}
