package com.dordevan.community.ui

import androidx.compose.material.TabPosition as N_2
import androidx.compose.ui.platform.InspectorInfo

class TabIndicatorOffsetInspectorInfo(
    private val currentTabPosition: N_2
) : (InspectorInfo) -> Unit {
    /**
     * Labels the modifier for inspection and exposes the current tab position as its value.
     */
    override fun invoke(info: InspectorInfo) {
        info.name = "tabIndicatorOffset"
        info.value = currentTabPosition
    }
}
