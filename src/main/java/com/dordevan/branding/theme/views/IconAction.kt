package com.dordevan.branding.theme.views

// An icon with its content description and click handler.
class IconAction(
    val iconRes: Int,
    val contentDescription: String,
    val onClick: () -> Unit,
)
