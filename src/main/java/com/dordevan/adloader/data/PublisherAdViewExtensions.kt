/*
 * Derives a string identifier for an ad view from its hash code.
 */
package com.dordevan.adloader.data

import com.google.android.gms.ads.doubleclick.PublisherAdView

fun PublisherAdView.uuid() = hashCode().toString()
