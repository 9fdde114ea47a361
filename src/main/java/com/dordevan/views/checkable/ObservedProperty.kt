/*
 * Property delegate for BaseCheckableView: after each real change it runs the optional callback,
 * then requests layout or schedules a redraw on the next animation frame.
 */
package com.dordevan.views.checkable

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ObservedProperty<T>(
        initialValue: T,
        private val onChange: ((T) -> Unit)?,
        private val affectsLayout: Boolean,
        private val view: BaseCheckableView
) : ObservableProperty<T>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        onChange?.invoke(newValue)
        if (affectsLayout) view.requestLayout() else view.postInvalidateOnAnimation()
    }

    /**
     * Vetoes equal writes, so no callback, relayout or redraw runs.
     */
    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        return oldValue!= newValue
    }
}
