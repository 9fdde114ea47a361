/*
 * Renders a read-only exposed dropdown field: a PrimaryTextField that shows the current value with
 * a trailing arrow icon, and a popup menu that lists the items. The open or closed state lives in
 * one remembered boolean. The box's expand callback, the icon click, dismissal and item clicks all
 * change it. Picking an item forwards its non-null value and closes the menu, and the caller must
 * pass the new value back for the field to change.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.focusable
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.role

import kotlinx.collections.immutable.PersistentList

import com.britezo.pregnancy.R

@OptIn(ExperimentalMaterialApi::class)
@Suppress("LongParameterList", "LongMethod")
@Composable
fun DropdownMenu(
    items: PersistentList<DropdownItem>,
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    errorText: String = "",
    announceError: Boolean = true,
    markRequired: Boolean = false,
    markOptional: Boolean = false,
    enabled: Boolean = true,
    onItemChangedListener: (value: Any) -> Unit,
) {
    val resources = LocalContext.current.resources
    var expandedValue by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    // Reassigned on every recomposition, because the onExpandedChange lambda is remembered once
    // with no keys and would otherwise keep reading the enabled flag from the first composition.
    var enabledRemembered by remember { mutableStateOf(enabled) }
    enabledRemembered = enabled

    // Replaces the children's semantics with one combined description of the field
    val modifiers = modifier.clearAndSetSemantics {
        role = Role.DropdownList
        // The parts are joined with joinToString's default ", " separator, so value "Blue" with
        // label "Colour" and no marks gives "Blue, Colour".
        val combinedContentDescription = mutableListOf<String>().apply {
            add(value)
            add(label)
            if (markRequired) add(resources.getString(R.string.required))
            if (markOptional) add(resources.getString(R.string.optional))
        }
        contentDescription = combinedContentDescription.joinToString()
        // Error semantics are set only while isError is true; errorText may still be empty.
        if (isError) {
            error(errorText)
        }
    }

    val expanded = expandedValue

    val onExpandedChange = remember {
        { _: Boolean ->
            if (enabledRemembered) {
                // The lambda ignores the requested boolean and toggles the current state instead,
                // so a disabled field never opens.
                expandedValue = !expandedValue
            }
        }
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = onExpandedChange,
        modifier = modifiers
    ) {
        PrimaryTextField(
            value = value,
            label = label,
            markRequired = markRequired,
            markOptional = markOptional,
            trailingIcon = dropdownIcon(
                expanded = expandedValue,
                onIconClick = remember(enabled) { { if (enabled) expandedValue = true } }
            ),
            isError = isError,
            errorText = errorText,
            announceError = announceError,
            readOnly = true,
            enabled = enabled
        )

        DropdownMenu(
            expanded = expandedValue,
            onDismissRequest = { expandedValue = false },
            modifier = Modifier.exposedDropdownSize()
        ) {
            items.forEach { item ->
                val itemModifier = Modifier
                    .focusRequester(focusRequester)
                    .focusable(enabled = true)

                DropdownMenuItem(
                    onClick = {
                        item.value?.let(onItemChangedListener)
                        expandedValue = false
                    },
                    modifier = itemModifier,
                ) {
                    Text(item.label)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun dropdownIcon(
    expanded: Boolean,
    onIconClick: () -> Unit = {}
): @Composable (() -> Unit) {
    // The lambda is returned so it fits the text field's trailingIcon slot, and expanded is
    // captured at the time of this call.
    return {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded, onIconClick)
    }
}
