/*
 * Renders a page scaffold whose top bar holds a back button, a centred title, an optional
 * expandable search field and optional action icons, and passes the page body through as the
 * scaffold content. PageWithToolbar remembers two values: whether the search field is open and the
 * current query. The search button switches the bar between the title and the field, and query
 * changes go to the caller's callback. Transparent spacer buttons from InvisibleIcon pad the left
 * or right icon group so both groups have the same width. Switching showingDetails to true closes
 * the search field and empties the query.
 */
@file:JvmName("PageWithToolbarKt")

package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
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
import app.util.toInt
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.views.IconAction

/**
 * Spacer the size of a toolbar button. The click does nothing, the semantics are cleared so
 * accessibility services skip it, and the arrow icon is tinted transparent so it takes up space
 * without being seen.
 */
@Composable
private fun InvisibleIcon() {
    IconButton(
        onClick = {},
        modifier = Modifier.clearAndSetSemantics {},
    ) {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.Transparent,
        )
    }
}

/**
 * Search is offered only when both searchIconRes and queryCallback are non-null; passing just one
 * leaves the search button out. The caller's modifier styles the inner toolbar row, not the
 * Scaffold, and content receives the Scaffold's padding values.
 */
@Composable
fun PageWithToolbar(
    screenTitle: String,
    closePage: () -> Unit,
    modifier: Modifier = Modifier,
    searchIconRes: Int? = null,
    queryCallback: ((String) -> Unit)? = null,
    searchIconDescription: String = "",
    closeIconDescription: String = "",
    showingDetails: Boolean = false,
    titleContentDescription: String? = null,
    actions: PersistentList<IconAction>? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    // Stays true while the search field replaces the title; it is only set to true by the search
    // button.
    var searchFieldVisibility by remember {
        mutableStateOf(value = false)
    }

    // Text shown in the search field. It is held here so the toolbar can clear it itself, both
    // from the search button and when showingDetails turns true.
    var searchQuery by remember {
        mutableStateOf(value = "")
    }

    // The search field opens only after the search button sets searchFieldVisibility, and that
    // button exists only when this is true, so the searchIconRes!! reads below always see a value.
    val searchEnabled = searchIconRes != null && queryCallback != null

    // The Scaffold always carries the fixed accessibility label "Scaffold", whatever the screen.
    Scaffold(
        modifier = Modifier.semantics { contentDescription = "Scaffold" },
        topBar = {
            TopAppBar(
                backgroundColor = BrandedThemeValues.colors.toolbarBackground,
                elevation = Sizes.toolbarElevation(),
            ) {
                // Keyed on showingDetails, so this runs on first composition and again each time
                // the flag changes; only the change to true closes the field and empties the
                // query. queryCallback is not called here.
                LaunchedEffect(showingDetails) {
                    if (showingDetails) {
                        searchFieldVisibility = false
                        searchQuery = ""
                    }
                }
                // SpaceBetween places the left icon group, the title slot and the right icon group
                // across the full toolbar width and height.
                Row(
                    modifier = modifier.fillMaxWidth().height(Sizes.toolbarHeight()),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Invisible icons balance both icon groups so the title stays centred.
                    val actionCount = (actions?.size ?: 0) + searchEnabled.toInt()
                    // The left group is the back button plus these spacers, and the right group is
                    // the search button plus the actions. Example: one search button and two
                    // actions give actionCount 3, so two spacers are added and both sides are
                    // three buttons wide. With actionCount 1, no spacers are needed because each
                    // side already has one button.
                    val invisibleIcons = if (actionCount > 1) { actionCount - 1 } else { 0 }
                    // When the right group would be empty, it gets one spacer to match the back
                    // button, so the title still sits in the middle.
                    val invisibleIcon = if (actionCount == 0) { 1 } else { 0 }
                    Row {
                        // Back arrow with no content description; each tap calls closePage.
                        IconButton(onClick = { closePage() }) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = null,
                                tint = BrandColorNames.toolbarContent(),
                            )
                        }
                        repeat(invisibleIcons) {
                            InvisibleIcon()
                        }
                    }
                    // The weight makes the title take all the width left between the two icon
                    // groups. It animates out while the search field is shown.
                    AnimatedVisibility(
                        visible = !searchFieldVisibility,
                        modifier = Modifier.weight(weight = 1f),
                    ) {
                        // clearAndSetSemantics replaces the text's own semantics, so screen
                        // readers read titleContentDescription when it is given and the plain
                        // title otherwise. Long titles stay on one line and end in an ellipsis.
                        Text(
                            text = screenTitle,
                            modifier = Modifier.clearAndSetSemantics { contentDescription = titleContentDescription ?: screenTitle },
                            color = BrandColorNames.toolbarContent(),
                            style = TextStyle(
                                fontSize = Sizes.titleFontSize(),
                                fontFamily = AppTypography.getSecondaryFontFamily(),
                                textAlign = TextAlign.Center,
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }

                    AnimatedVisibility(
                        visible = searchFieldVisibility,
                    ) {
                        // Remembered inside the AnimatedVisibility content, which is removed after
                        // its exit animation. So this requester and textFieldLoaded start fresh
                        // each time the field opens.
                        val focusRequester = remember {
                            FocusRequester()
                        }

                        // One-shot guard so the field requests focus only on its first placement
                        // after opening.
                        var textFieldLoaded by remember {
                            mutableStateOf(
                                value = false,
                            )
                        }

                        // Hides the selection handle and the highlight, for this text field only.
                        CompositionLocalProvider(
                            LocalTextSelectionColors provides TextSelectionColors(
                                handleColor = Color.Transparent,
                                backgroundColor = Color.Transparent,
                            ),
                        ) {
                            // Each edit goes to the caller's callback first and is then stored as
                            // the field's value.
                            TextField(
                                value = searchQuery,
                                onValueChange = {
                                    queryCallback?.invoke(it)
                                    searchQuery = it
                                },
                                modifier = Modifier
                                    .focusRequester(focusRequester)
                                    .onGloballyPositioned {
                                        // onGloballyPositioned runs on every layout change,
                                        // including frames of the enter animation. The flag limits
                                        // focus to the first placement, which brings up the
                                        // keyboard when the field opens without taking focus back
                                        // later.
                                        if (!textFieldLoaded) {
                                            focusRequester.requestFocus()
                                            textFieldLoaded = true
                                        }
                                    }
                                    .background(BrandedThemeValues.colors.toolbarBackground),
                                singleLine = true,
                                textStyle = TextStyle(
                                    color = BrandColorNames.toolbarContent(),
                                    fontSize = Sizes.searchFontSize(),
                                ),
                                placeholder = {},
                                leadingIcon = {
                                    Icon(
                                        painter = painterResource(
                                            id = searchIconRes!!,
                                        ),
                                        contentDescription = null,
                                        tint = BrandColorNames.toolbarContent(),
                                    )
                                },
                                colors = TextFieldDefaults.textFieldColors(
                                    backgroundColor = BrandedThemeValues.colors.toolbarBackground,
                                    cursorColor = BrandedThemeValues.colors.cursor,
                                    focusedIndicatorColor = Color.Transparent,
                                    focusedLabelColor = BrandColorNames.focusedLabel(),
                                ),
                            )
                        }
                    }

                    // Right icon group: the search button, then the caller's actions, then the
                    // optional spacer.
                    Row {
                        if (searchEnabled) {
                            // The tap has three outcomes. If the field is closed, it opens. If it
                            // is open and empty, it closes. If it is open with text such as "abc",
                            // it stays open. In every case the query is reset to "" and the
                            // callback receives "", so the caller drops any filter.
                            IconButton(
                                onClick = {
                                    if (!searchFieldVisibility) {
                                        searchFieldVisibility = true
                                    } else if (searchQuery == "") {
                                        searchFieldVisibility = false
                                    }
                                    searchQuery = ""
                                    queryCallback?.invoke(searchQuery)
                                },
                                content = {
                                    AnimatedVisibility(
                                        visible = !searchFieldVisibility && !showingDetails,
                                    ) {
                                        // Search glyph shown while the field is closed. When
                                        // showingDetails is true, neither glyph is visible, but
                                        // the button keeps its place and its click handler.
                                        Icon(
                                            painter = painterResource(
                                                id = searchIconRes!!,
                                            ),
                                            contentDescription = null,
                                            modifier = Modifier.semantics { contentDescription = searchIconDescription },
                                            tint = BrandColorNames.toolbarContent(),
                                        )
                                    }

                                    AnimatedVisibility(
                                        visible = searchFieldVisibility && !showingDetails,
                                    ) {
                                        // Close glyph shown while the field is open; a tap clears
                                        // the text first and closes the field on the next tap.
                                        Icon(
                                            painter = painterResource(
                                                id = R.drawable.close,
                                            ),
                                            contentDescription = null,
                                            modifier = Modifier.semantics { contentDescription = closeIconDescription },
                                            tint = BrandColorNames.toolbarContent(),
                                        )
                                    }
                                },
                            )
                        }

                        // One button per action, in list order, each with the action's own click
                        // handler and description.
                        actions?.forEach { action ->
                            IconButton(onClick = action.onClick) {
                                Icon(
                                    painter = painterResource(id = action.iconRes),
                                    contentDescription = action.contentDescription,
                                    tint = BrandColorNames.toolbarContent(),
                                )
                            }
                        }

                        // At most one spacer, added only when the right group has no buttons.
                        repeat(invisibleIcon) {
                            InvisibleIcon()
                        }
                    }
                }
            }
        },
        content = content,
    )
}
