/*
 * Builds the main log list in three parts: an ad banner, then one Section per model section, then
 * a save button. Because the banner comes first, each section sits at its list index plus one.
 */
package com.dordevan.dlp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import com.dordevan.dlp.views.AdsBanner
import com.dordevan.dlp.views.LogPageButton
import com.dordevan.dlp.views.Section

internal class LogSectionsListBuilder(private val model: SectionsViewState, private val animationsOn: Boolean, private val fragment: NewLogPageFragment) : (LazyListScope) -> Unit {
    private fun populateList(lazyColumn: LazyListScope) {
        lazyColumn.item(content = { AdsBanner(model.expanded.value) })
        // Keying items by sectionId keeps each item's identity when sections move, which
        // animateItem needs to animate their placement.
        lazyColumn.items(items = model.sections,
            key = { it.sectionId }
        ) { section ->
            Section(model = section, modifier = if (animationsOn) Modifier.animateItem() else Modifier, viewModel = fragment.viewModel)
        }
        lazyColumn.item(content = { LogPageButton { fragment.viewModel.onSave("bottom") } })
    }

    override fun invoke(lazyColumn: LazyListScope) {
        populateList(lazyColumn)
    }
}
