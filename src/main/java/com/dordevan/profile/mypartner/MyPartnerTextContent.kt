/*
 * Parcelable pair of text and link string resource ids, both defaulting to -1.
 */
package com.dordevan.profile.mypartner

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyPartnerTextContent(
    var stringResId: Int = -1,
    val linkTextResId: Int = -1
): Parcelable
