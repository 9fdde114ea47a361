/*
 * Provides one shared, empty semantics block; given to clearAndSetSemantics, it leaves the
 * intensity button's node with no accessibility properties.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

@Suppress("ObjectPropertyNaming", "PropertyName")
internal object IntensityButtonClearSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(clearAndSetSemantics: SemanticsPropertyReceiver) {}
}
