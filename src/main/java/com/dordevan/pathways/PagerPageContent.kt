package com.dordevan.pathways

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import model.HealthPathwayData

/**
 * Draws one pager page; page indexes memberData.pages, so it must be below pages.size, which
 * PagerStateCount supplies as the count.
 */
internal class PagerPageContent(private val fragment: HealthPathwaysFragment, private val memberData: HealthPathwayData): Function4<PagerScope, Int, Composer, Int, Unit>{
    override fun invoke(
        pagerScope: PagerScope,
        page: Int,
        composer: Composer,
        changed: Int
    ) {
        fragment.Goals(memberData.pages[page].goals, composer, 72)
    }
}
