/*
 * The common contract for filter rows: isItem() tells a leaf from a group, and being Parcelable
 * lets lists of them go into a Bundle.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.os.Parcelable

interface Filterable : Parcelable {
    val title: String
    fun isItem(): Boolean
    fun isSelected(): Boolean
}
