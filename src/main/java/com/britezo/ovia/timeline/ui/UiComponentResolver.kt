/*
 * Maps string-resource keys to UiComponent entries and turns them into display text and
 * visibility, using the context's resources captured once at construction.
 */
package com.britezo.ovia.timeline.ui

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes

class UiComponentResolver(context: Context, private val uiComponents: Map<Int, UiComponent>) {

    private val mResources: Resources = context.resources

    /**
     * Gives an empty string when the key is absent or the component has no text resolver.
     */
    fun resolveText(@StringRes key: Int): String = uiComponents[key]?.text?.get(mResources) ?: ""

    fun resolveString(@StringRes key: Int): String {
        // -1 marks a component without a string resource
        val stringResId = uiComponents[key]?.stringResId ?: -1
        return if (stringResId == -1) "" else mResources.getString(stringResId)
    }

    /**
     * `!= false` makes a missing key count as visible, so only an explicit visible = false hides a
     * component.
     */
    fun isComponentVisible(@StringRes key: Int): Boolean = uiComponents[key]?.visible != false
}
