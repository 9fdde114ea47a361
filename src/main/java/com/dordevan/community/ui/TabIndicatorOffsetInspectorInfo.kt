/*
 * Describes a tab indicator modifier for inspection, naming it tabIndicatorOffset and exposing the
 * current TabPosition as its value.
 */
package com.dordevan.community.ui

import androidx.compose.material.TabPosition
import androidx.compose.ui.platform.InspectorInfo

class TabIndicatorOffsetInspectorInfo(
    private val currentTabPosition: TabPosition
) : (InspectorInfo) -> Unit {
    override fun invoke(info: InspectorInfo) {
        info.name = "tabIndicatorOffset"
        info.value = currentTabPosition
    }
}
