/*
 * Provides a shared Boolean callback that ignores its argument and does nothing.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

@Suppress("ObjectPropertyNaming", "PropertyName")
internal object EntryTextChanged : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
