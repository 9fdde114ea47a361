/*
 * Turns a parsed menu entry state into a flat item of plain strings, and that item into the
 * LinkItemModel shown in a list. createDynamicMoreMenuItem flattens the optional style and actor,
 * and toSubtitleItem wraps the three color strings in OviaColor.
 */
package com.britezo.ovia.model.more

import items.LinkItemModel

import app.spans.SpanUtils

import android.content.res.Resources

import com.britezo.ovia.ui.utils.OviaColor
import com.britezo.ovia.utils.LinkRouter

class DynamicMoreMenuItem(
    val title: String = "",
    val subtitle: String? = null,
    val trackingNamespace: String = "",
    val icon: String = "",
    val iconColor: String = "",
    val titleColor: String = "",
    val subtitleColor: String = "",
    val iconFont: String = "",
    val deeplink: String = "",
    val checklistId: Int? = null
) {

    /**
     * iconFont and checklistId are not carried into the LinkItemModel, and the item is always
     * enabled.
     */
    fun toSubtitleItem(): LinkItemModel = LinkItemModel(
        title,
        subtitle,
        icon,
        OviaColor(iconColor),
        deeplink,
        trackingNamespace,
        OviaColor(titleColor),
        OviaColor(subtitleColor),
        isEnabled = true,
    )

    companion object {

        fun createDynamicMoreMenuItem(
            dynamicMoreMenuItem: DynamicMoreMenuItemState,
            resources: Resources
        ): DynamicMoreMenuItem {
            // A missing style gives empty color strings. checklistId comes from the first onSelect
            // message whose property is "id": a value of "42" gives 42, while a missing actor, a
            // missing message or a non-numeric value gives null.
            return DynamicMoreMenuItem(
                title = dynamicMoreMenuItem.title,
                subtitle = dynamicMoreMenuItem.subtitle,
                trackingNamespace = dynamicMoreMenuItem.trackingNamespace,
                icon = SpanUtils.lastUnicodeChar(dynamicMoreMenuItem.icon),
                iconColor = dynamicMoreMenuItem.style?.iconColor ?: "",
                titleColor = dynamicMoreMenuItem.style?.titleColor ?: "",
                subtitleColor = dynamicMoreMenuItem.style?.subtitleColor ?: "",
                iconFont = dynamicMoreMenuItem.iconFont,
                deeplink = LinkRouter.getActorUrl(resources, dynamicMoreMenuItem.onSelect),
                checklistId = dynamicMoreMenuItem.onSelect?.messages
                    ?.firstOrNull { it.property == "id" }
                    ?.value
                    ?.toIntOrNull()
            )
        }
    }
}
