/*
 * Test helpers that move the main looper forward and work Compose screens through their semantics
 * tree. Nodes are collected from every Compose root under a view, unmerged, so a text node and its
 * clickable parent stay separate. click finds a node by its text and walks up the tree to the
 * nearest node with a click action.
 */
package com.britezo.ovia.ui.dialogs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the app and works Compose screens through their semantics (ui-test is not on the class path). */
object SharedShellScreens {

    /**
     * Runs every main-looper task due within the next 100 ms of the looper's clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun idleUntil(condition: () -> Boolean) {
        // The 15 s deadline is wall-clock time, so background work, such as the stub server's
        // replies, gets real time to finish.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            // Sleeping yields to other threads between idles; without it the loop would spin.
            Thread.sleep(20)
        }
        // Fails with "timed out" if the condition is still false at the deadline.
        assertTrue("timed out", condition())
    }

    fun texts(view: View): List<String> = nodes(view).flatMap { textsOf(it) }

    /** The node showing [text] (or its nearest clickable ancestor) is clicked. */
    fun click(view: View, text: String) {
        // Takes the first node in depth-first order that shows the text; if none does, the error
        // lists every text on screen.
        val node = nodes(view).firstOrNull { text in textsOf(it) }
            ?: error("no node shows \"$text\" in ${texts(view)}")
        var at: SemanticsNode? = node
        // Walks up from the text node until a node has an OnClick action; reaching the root with
        // none fails.
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        (at ?: error("nothing clickable holds \"$text\"")).config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }

    /**
     * Combines a node's display texts with its editable text, so text fields can be found by their
     * content.
     */
    private fun textsOf(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * Collects every Compose host view depth-first, since a screen may hold several.
     */
    private fun roots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
