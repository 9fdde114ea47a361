package com.britezo.layoutapi.presentation.viewmodel

import android.util.Pair
import com.britezo.layoutapi.domain.model.Element

/** An image element: its url and the (primary, secondary) style resources it is drawn with. */
open class OviaImageElement(element: Element) : OviaElement(element, TYPE_IMAGE) {
    private val url: String? = element.imageUrl
    val description: String? = element.imageAlt
    val isVisible: Boolean = element.visibility != 0
    var styles: Pair<Int, Int>? = null
        private set

    fun url(): String? = url

    fun setStylePair(pair: Pair<Int, Int>) {
        styles = pair
    }
}
