/*
 * Builds accessibility semantics for a category header row. The row is announced as a button, and
 * its description joins the category name with a collapsed or expanded label taken from string
 * resources.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import com.britezo.pregnancy.R

class CategoryRowSemantics(
    private val category: String,
    private val isCollapsed: Boolean,
    private val fragment: MyQFragment
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        with(semantics) {
            role = Role.Button
            val contentDescription: MutableList<String> = mutableListOf()
            contentDescription.add(category)
            if (isCollapsed) {
                contentDescription.add(fragment.getString(R.string.collapsedStateLabel))
            } else {
                contentDescription.add(fragment.getString(R.string.expandedStateLabel))
            }
            // joinToString uses its default comma-and-space separator, so the description reads as
            // the name followed by the state.
            this.contentDescription = contentDescription.joinToString()
        }
    }
}
