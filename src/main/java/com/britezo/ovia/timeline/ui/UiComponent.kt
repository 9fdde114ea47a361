/*
 * Bundles a string resource id, an optional text resolver and a visibility flag (true unless
 * given) for one UI component.
 */
package com.britezo.ovia.timeline.ui

import androidx.annotation.StringRes
import com.britezo.ovia.utils.StringResolver

class UiComponent @JvmOverloads constructor(@param:StringRes val stringResId: Int, val text: StringResolver?, val visible: Boolean = true) {

    companion object
}
