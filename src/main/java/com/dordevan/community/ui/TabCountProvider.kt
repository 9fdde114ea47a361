/*
 * Reports the tab count as the current size of the model's tabItems.
 */
package com.dordevan.community.ui

import app.community.ui.InboxTabsState

class TabCountProvider(
    private val model: InboxTabsState,
) : Function0<Int> {
    override fun invoke(): Int {
        return model.tabItems.size
    }
}
