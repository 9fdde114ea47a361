package com.dordevan.branding.theme.views

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Empty block for clearing the bullet's semantics.
private object BulletClearSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Sets no property, so this block adds no semantics of its own.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {}
}
