package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.semantics.semantics

/**
 * A full-width box that a tap expands or collapses (onClick flips the caller's state); screen
 * readers are offered the matching expand or collapse action.
 */
@Composable
fun expandableBox(
    modifier: Modifier = Modifier,
    isCollapsed: Boolean,
    onClick: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(),
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .semantics {
                if (isCollapsed) {
                    expand { onClick(); true }
                } else {
                    collapse { onClick(); true }
                }
            }
            .padding(contentPadding),
        content = content,
    )
}

/**
 * Shows content while not collapsed, growing and shrinking vertically as that changes.
 */
@Composable
fun collapsibleContent(collapsed: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(
        visible = !collapsed,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        content()
    }
}

/**
 * The expand/collapse indicator: a plus while collapsed, a minus-like up arrow while expanded,
 * cross-fading between the two. It is decorative; the box's semantics carry the state.
 */
@Composable
fun plusToMinusCrossFade(color: Color, modifier: Modifier = Modifier, isCollapsed: Boolean) {
    Crossfade(targetState = isCollapsed, modifier = modifier, label = "plusToMinusCrossFade") { collapsed ->
        Icon(
            imageVector = if (collapsed) Icons.Filled.Add else Icons.Filled.KeyboardArrowUp,
            contentDescription = null,
            tint = color,
        )
    }
}
