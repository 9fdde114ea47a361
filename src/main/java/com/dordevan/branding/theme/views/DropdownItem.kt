package com.dordevan.branding.theme.views

/**
 * One entry of a DropdownMenu: the text shown and the value reported when it is picked.
 */
data class DropdownItem(val label: String, val value: Any?)
