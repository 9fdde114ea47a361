/*
 * Supplies the pager's page count, reading memberData.pages.size on each call.
 */
package com.dordevan.pathways

import model.HealthPathwayData

internal class PagerStateCount(private val memberData: HealthPathwayData): Function0<Int>{
    override fun invoke(): Int {
        return memberData.pages.size
    }

}
