package com.dordevan.community.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** Reads and works Compose screens through their semantics (the test rule of ui-test is not on the class path). */
object ComposeNodes {

    /**
     * The semantics nodes, read after a measure and layout pass as the ui-test rule does: a change
     * that does not resize the Compose root is measured only when the view draws, which the host
     * does not do.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap {
        it.measureAndLayoutForTest()
        all(it.semanticsOwner.unmergedRootSemanticsNode)
    }

    /** Every text shown (Text and the text of editable fields), in tree order. */
    fun texts(view: View): List<String> = nodes(view).flatMap { textsOf(it) }

    /** The node showing [text] (or its nearest clickable ancestor) is clicked. */
    fun click(view: View, text: String) {
        val node = nodes(view).firstOrNull { text in textsOf(it) || it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
            ?: error("no node shows \"$text\" in ${texts(view)}")
        var at: SemanticsNode? = node
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        (at ?: error("nothing clickable holds \"$text\"")).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** How many editable fields show. */
    fun fieldCount(view: View): Int = nodes(view).count { it.config.getOrNull(SemanticsActions.SetText) != null }

    /** Types [value] into the [index]th editable field. */
    fun type(view: View, index: Int, value: String) {
        val fields = nodes(view).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    /** Clicks the first button that follows the [index]th editable field (a send button beside it). */
    fun clickAfterField(view: View, index: Int) {
        val all = nodes(view)
        val field = all.filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        val button = all.drop(all.indexOf(field) + 1).first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** For failure messages: the views down to the Compose roots and each semantics node with its bounds. */
    fun dump(view: View): String = views(view, "") + nodes(view).joinToString("\n") { "${it.boundsInRoot} ${it.config}" }

    private fun views(view: View, indent: String): String =
        "$indent${view.javaClass.simpleName} ${view.width}x${view.height} attached=${view.isAttachedToWindow} shown=${view.isShown}\n" +
            if (view is ViewGroup && view !is ViewRootForTest) (0 until view.childCount).joinToString("") { views(view.getChildAt(it), "$indent  ") } else ""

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
