/*
 * Contract for filter nodes: title, selection, leaf flag, parcelable.
 */
package com.britezo.pregnancy.ui.fragment.timeline.filter

import android.os.Parcelable

interface Filterable : Parcelable {
    val title: String
    val isSelected: Boolean
    val isLeaf: Boolean
}
