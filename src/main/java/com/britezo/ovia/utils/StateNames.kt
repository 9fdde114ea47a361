/*
 * Resolves a state abbreviation to its display name inside a composable, from a supplied dropdown
 * list when given, otherwise from two bundled string arrays matched by position.
 */
package com.britezo.ovia.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringArrayResource
import kotlinx.collections.immutable.PersistentList
import com.dordevan.branding.theme.views.DropdownItem
import com.britezo.pregnancy.R

@Composable
fun getFullStateName(stateAbbreviation: String, states: PersistentList<DropdownItem>?= null): String? {
    if (stateAbbreviation.isEmpty()) {
        return null
    }

    return if (states != null) {
        states.find { it.value == stateAbbreviation }?.label
    } else {
        // Without a supplied list, look the name up in the bundled state arrays
        val stateCodes = stringArrayResource(R.array.stateAbbreviations)
        val stateLabels = stringArrayResource(R.array.stateNames)
        // An unknown code makes indexOfFirst return -1, and getOrNull(-1) then yields null instead
        // of throwing; the two arrays must stay in the same order.
        val index = stateCodes.indexOfFirst { it == stateAbbreviation }
        stateLabels.getOrNull(index)
    }
}
