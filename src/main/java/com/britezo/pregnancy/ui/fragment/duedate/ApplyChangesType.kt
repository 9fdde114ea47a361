/*
 * Enumerates two change kinds: updating weeks or updating the due date.
 */
package com.britezo.pregnancy.ui.fragment.duedate

enum class ApplyChangesType {
    UPDATE_WEEKS,
    UPDATE_DUE_DATE
}
