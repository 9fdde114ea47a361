/*
 * Renders one pager page by handing that page's goals to the fragment's Goals composable; page
 * must index memberData.pages.
 */
package com.dordevan.pathways

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import model.HealthPathwayData

internal class PagerPageContent(private val fragment: HealthPathwaysFragment, private val memberData: HealthPathwayData) {
    @Composable
    fun PagerScope.render(page: Int) {
        fragment.Goals(memberData.pages[page].goals)
    }
}
