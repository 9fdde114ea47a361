/*
 * Builds a screen whose top bar holds a back button, a central dropdown showing the selected label
 * and an info button, with the caller's content filling the rest of the Scaffold. The only local
 * state is whether the menu is open. The box toggles it, and both dismissing the menu and picking
 * an item close it. A pick is reported through onItemSelected as the item's value. selectedItem is
 * never changed here, so the caller must pass the new label back in for the title to update.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import kotlinx.collections.immutable.PersistentList
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

/**
 * The opt-in is required because ExposedDropdownMenuBox and exposedDropdownSize are experimental
 * Material APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PageWithSpinner(
    selectedItem: String,
    items: PersistentList<DropdownItem>,
    onItemSelected: (idx: Int) -> Unit,
    onInfoIconPressed: () -> Unit,
    onBackPressed: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
    modifier: Modifier = Modifier
) {
    // This is remembered so the open or closed state survives recomposition. It starts closed.
    var expanded by remember { mutableStateOf(false) }

    // The requester is remembered so the same instance stays attached to the back button across
    // recompositions. Nothing in this function asks it for focus.
    val backButtonRequester = remember { FocusRequester() }

    Scaffold(topBar = {
        TopAppBar(
            backgroundColor = BrandedThemeValues.colors.toolbarBackground
        ) {
            // The caller's modifier styles this toolbar row, not the Scaffold or the content area.
            // SpaceBetween places the fixed-size buttons at the two ends, and the weighted box
            // takes the space between them.
            Row(
                modifier
                    .fillMaxWidth()
                    .height(Sizes.toolbarHeight()),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { onBackPressed() },
                    modifier = Modifier
                        .focusRequester(backButtonRequester)
                        .size(Sizes.iconButtonSize())
                ) {
                    Icon(Icons.Filled.ArrowBack, "")
                }

                // weight(1f) gives the dropdown all the width left after both icon buttons. The
                // bottom padding lifts the title slightly off the bar's lower edge.
                Box(
                    modifier = Modifier.weight(1f)
                        .fillMaxHeight()
                        .padding(bottom = Sizes.smallPadding())
                        .background(BrandedThemeValues.colors.toolbarBackground)
                ) {
                    // The string is read here because stringResource is composable and cannot be
                    // called inside the semantics lambda below.
                    val contentDesc = stringResource(R.string.spinner_content_description)
                    ExposedDropdownMenuBox(
                        expanded = expanded,
                        onExpandedChange = { expanded = it },
                        modifier = Modifier
                            .clearAndSetSemantics {
                                // Phrase puts selectedItem in place of the {type} key, so the
                                // resource string must contain that key for put to succeed.
                                // Because clearAndSetSemantics replaces all child semantics, this
                                // single description is everything accessibility services hear for
                                // the dropdown.
                                contentDescription = Phrase.from(contentDesc)
                                    .put("type", selectedItem)
                                    .format()
                                    .toString()
                            }
                            .fillMaxWidth()
                    ) {
                        // The row and its children clear their own semantics, so the title and
                        // arrow are not announced separately from the box's description.
                        Row(
                            Modifier
                                .fillMaxHeight()
                                .align(Alignment.Center)
                                .clearAndSetSemantics { },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The title is cut to one line with an ellipsis, so a long label
                            // cannot push the arrow out of the box.
                            Text(
                                selectedItem,
                                modifier = Modifier
                                    .clearAndSetSemantics { },
                                color = BrandColorNames.toolbarContent(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(
                                    fontSize = Sizes.titleFontSize(),
                                    fontFamily = AppTypography.getPrimaryFontFamily(),
                                    textAlign = TextAlign.Center
                                )
                            )
                            Icon(
                                painterResource(R.drawable.ic_dropdown_arrow),
                                "",
                                modifier = Modifier
                                    .size(Sizes.iconSize())
                                    .padding(start = Sizes.smallPadding(), top = Sizes.smallPadding())
                                    .clearAndSetSemantics { },
                                tint = BrandColorNames.toolbarContent()
                            )
                        }
                        // exposedDropdownSize makes the menu match the width of the anchor box it
                        // opens under.
                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false },
                            modifier = Modifier.exposedDropdownSize()
                        ) {
                            // Items are shown in list order. A click first closes the menu and
                            // then reports the item's value, so the value must be an Int or the
                            // cast throws. For example, a value of 2 calls onItemSelected(2), and
                            // the caller then chooses the label to show.
                            items.forEach { dropdownItem ->
                                DropdownMenuItem(
                                    onClick = {
                                        expanded = false
                                        // Each item's value is the index it reports.
                                        onItemSelected(dropdownItem.value as Int)
                                    },
                                    modifier = Modifier.semantics { }
                                ) {
                                    Text(dropdownItem.label)
                                }
                            }
                        }
                    }
                }

                // The info button has the same size as the back button, so the weighted dropdown
                // between them stays centered in the bar.
                IconButton(
                    onClick = { onInfoIconPressed() },
                    modifier = Modifier
                        .size(Sizes.iconButtonSize())
                ) {
                    Icon(Icons.Filled.Info, "")
                }
            }
        }
    }, content = content)
}
