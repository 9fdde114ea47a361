package com.britezo.ovia.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.britezo.pregnancy.R
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the account tests share: running the main looper while the stub server answers, the texts
 * of an error list (R.id.error_text rows), and working Compose screens through their semantics
 * (the ui-test rule is not on the class path).
 */
object AccountUi {

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("timed out; shown: ${describe()}", condition())
    }

    /** Every text shown in every window (views and Compose), for failure messages. */
    fun describe(): String = runCatching {
        windows().joinToString(" | ") { w -> (viewTexts(w) + texts(w)).joinToString(", ") }
    }.getOrElse { it.toString() }

    private fun viewTexts(root: View): List<String> = when {
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { viewTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the error rows shown under [root]. */
    fun errorTexts(root: View): List<String> = when {
        root.id == R.id.error_text && root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { errorTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the list row (the RecyclerView child) that shows [text] under [root]. */
    fun clickRow(root: View, text: String) {
        var label = findText(root, text)
        // Rows below the window are not laid out: scroll the lists down until the row shows.
        var tries = 0
        while (label == null && tries++ < 40) {
            lists(root).forEach { it.scrollBy(0, it.height / 2 + 1) }
            idle()
            label = findText(root, text)
        }
        if (label == null) error("no row shows \"$text\"; shown: ${describe()}")
        var row: View = label
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
    }

    private fun lists(root: View): List<androidx.recyclerview.widget.RecyclerView> = when (root) {
        is androidx.recyclerview.widget.RecyclerView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun findText(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * The semantics nodes, read after a measure and layout pass as the ui-test rule does: the host
     * never draws, and a Compose change that does not resize the root is laid out only on draw.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap {
        it.measureAndLayoutForTest()
        all(it.semanticsOwner.unmergedRootSemanticsNode)
    }

    /** The root views of every window shown (Compose dialogs have windows of their own). */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.toList()
    }

    /** Texts of every window's Compose content. */
    fun allTexts(): List<String> = windows().flatMap { texts(it) }

    /** Clicks [text] in whichever window shows it. */
    fun clickAnywhere(text: String) {
        val window = windows().lastOrNull { w -> nodes(w).any { text in textsOf(it) } }
            ?: error("no window shows \"$text\" in ${allTexts()}")
        click(window, text)
    }

    fun texts(view: View): List<String> = nodes(view).flatMap { textsOf(it) }

    fun click(view: View, text: String) {
        val node = nodes(view).firstOrNull { text in textsOf(it) }
            ?: nodes(view).firstOrNull { n -> textsOf(n).any { it.startsWith(text) } }
            ?: error("no node shows \"$text\" in ${texts(view)}")
        var at: SemanticsNode? = node
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        (at ?: error("nothing clickable holds \"$text\"")).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Toggles the [index]th checkbox or switch. */
    fun toggle(view: View, index: Int) {
        val boxes = nodes(view).filter {
            it.config.getOrNull(SemanticsProperties.ToggleableState) != null && it.config.getOrNull(SemanticsActions.OnClick) != null
        }
        boxes[index].config[SemanticsActions.OnClick].action!!.invoke()
    }

    fun type(view: View, index: Int, value: String) {
        val fields = nodes(view).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    private fun textsOf(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun roots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
