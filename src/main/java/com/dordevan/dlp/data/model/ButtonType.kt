/*
 * Lists the button styles a component can use.
 */
package com.dordevan.dlp.data.model

enum class ButtonType {
    SIMPLE,
    SIMPLE_ICONIFIED,
    BIG_ICONIFIED,
    SEGMENTED_CONTROL
}
