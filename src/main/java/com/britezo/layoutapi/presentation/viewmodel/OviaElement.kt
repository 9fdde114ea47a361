package com.britezo.layoutapi.presentation.viewmodel

import com.britezo.layoutapi.domain.model.Element
import com.britezo.ovia.domain.model.OviaActor

/**
 * The view model of one server-made element: its style name (type()), the action a tap runs and
 * the analytics namespace and id it is reported under.
 */
open class OviaElement(
    private val type: String,
    private val viewType: Int,
    private val actor: OviaActor? = null,
) : ItemModel {
    constructor(element: Element, viewType: Int) : this(element.style.orEmpty(), viewType, element.actor)

    var trackingNamespace: String? = null
        private set
    var trackingId: String? = null
        private set

    fun type(): String = type

    fun actor(): OviaActor? = actor

    override fun viewType(): Int = viewType

    fun setTracking(namespace: String?, id: String?) {
        trackingNamespace = namespace
        trackingId = id
    }

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_BUTTON = 3
        const val TYPE_CELL = 4
        const val TYPE_CHECKBOX = 5
        const val TYPE_DIVIDER = 6
        const val TYPE_CHECKLIST_ITEM_CELL = 2147483344
        const val TYPE_CELL_GROUP = 2147483345
    }
}
