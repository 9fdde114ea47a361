/*
 * Holds one text or button element's content and the look a screen picks for it. The Element
 * constructor copies the style name, type, action and text. The screen then calls the setters,
 * which only store values for the view holder to read when drawing. Every value starts as null or
 * 0 until it is set.
 */
package com.britezo.layoutapi.presentation.viewmodel

import app.tracking.Spacing
import app.tracking.TextStyle
import com.britezo.layoutapi.domain.model.Element
import com.britezo.ovia.domain.model.OviaActor

/**
 * A text or button element and how it is drawn: colours, gravity, margins, weight, width and
 * the style and colour resources the screen applies.
 */
open class OviaTextElement(
    type: String = "",
    viewType: Int = TYPE_TEXT,
    actor: OviaActor? = null,
    var text: String? = null,
) : OviaElement(type, viewType, actor) {
    /**
     * The element's own type becomes the view type, so a button keeps TYPE_BUTTON instead of
     * TYPE_TEXT.
     */
    constructor(element: Element) : this(element.style.orEmpty(), element.type, element.actor, element.text)

    val styleName: String = type

    /**
     * The renamed setter avoids clashing with the explicit setGravity below, which has the same
     * JVM signature.
     */
    @set:JvmName("assignGravity")
    var gravity: Int = 0
    /**
     * Because the setters are private, these values change only through the set methods.
     */
    var appliedColor: TextStyle? = null
        private set
    var appliedIconColor: TextStyle? = null
        private set
    var appliedFontWeight: String? = null
        private set
    var appliedMarginTop: Spacing? = null
        private set
    var appliedMarginStart: Spacing? = null
        private set
    var appliedMarginEnd: Spacing? = null
        private set
    /**
     * Null means no width was set.
     */
    private var width: Int? = null

    /** Style and colour resources (0: none). */
    var colorStyle: String? = null
    var textStyle: Int = 0
    var titleStyle: Int = 0
    var subtitleStyle: Int = 0
    var backgroundColor: Int = 0
    var foregroundColor: Int = 0

    fun styleName(): String = styleName

    fun text(): String? = text

    fun width(): Int? = width

    fun setWidth(width: Int?) {
        this.width = width
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setColor(color: TextStyle) {
        appliedColor = color
    }

    fun setIconColor(color: TextStyle) {
        appliedIconColor = color
    }

    fun setFontWeight(weight: String) {
        appliedFontWeight = weight
    }

    fun setMarginTop(spacing: Spacing) {
        appliedMarginTop = spacing
    }

    fun setMarginStart(spacing: Spacing) {
        appliedMarginStart = spacing
    }

    fun setMarginEnd(spacing: Spacing) {
        appliedMarginEnd = spacing
    }
}
