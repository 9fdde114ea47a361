/*
 * A shared no-op callback that does nothing when invoked.
 */
package com.dordevan.branding.theme.views

private object ExpandableBoxEmpty : () -> Unit {
    override fun invoke() = Unit
}
