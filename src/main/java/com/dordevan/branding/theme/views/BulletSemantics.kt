package com.dordevan.branding.theme.views

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Empty semantics block for the bullet.
private object BulletSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Sets no property, so this block adds no semantics of its own.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {}
}
