/*
 * Enumerates exclusivity scopes: section, group or none.
 */
package com.dordevan.dlp.data.model

enum class ExclusiveType {
    SECTION,
    GROUP,
    NONE
}
