/*
 * Gives custom template ads a hash-based id and null-safe text reading.
 */
package com.dordevan.adloader.data

import com.google.android.gms.ads.formats.NativeCustomTemplateAd

fun NativeCustomTemplateAd.id() = hashCode()

fun NativeCustomTemplateAd.getTextAsString(assetName: String): String {
  return getText(assetName)?.toString() ?: ""
}
