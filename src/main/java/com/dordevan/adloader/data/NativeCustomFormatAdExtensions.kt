/*
 * Reads a named text asset as a non-null string and derives an integer id from the hash code.
 */
package com.dordevan.adloader.data

import com.google.android.gms.ads.nativead.NativeCustomFormatAd

fun NativeCustomFormatAd.getTextAsString(assetName: String): String {
    return getText(assetName)?.toString().orEmpty()
}

fun NativeCustomFormatAd.id(): Int = hashCode()
