/*
 * Holds two composable lazy-list item lambdas, one drawing the contraction header text and one the
 * today header, each created once so every use passes the same instance.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dordevan.contractiontimer.ui.ContractionHeaderText
import com.dordevan.contractiontimer.ui.ContractionTodayHeader

@Suppress("ObjectPropertyNaming", "PropertyName")
internal object ContractionTimerFragmentSingletons {
    val headerTextLambda: @Composable LazyItemScope.() -> Unit = { ContractionHeaderText() }
    val todayHeaderLambda: @Composable LazyItemScope.() -> Unit = { ContractionTodayHeader() }
}
