/*
 * Renders ContractionTodayHeader as a lazy-list item; the scope parameter is not used.
 */
package com.dordevan.contractiontimer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Suppress("UNUSED")
internal object SecondItemLambda {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        ContractionTodayHeader()
    }
}
