/*
 * Content-state payload carrying the insights model, chosen menu item and focused question id.
 */
package com.britezo.ovia.viewmodel

import com.britezo.ovia.model.InsightsDataUi

data class LoadingComplete(
    val model: InsightsDataUi,
    val menuItem: Int,
    val questionId: Int = 0
) : ViewState
