package com.britezo.ovia.utils

import android.widget.TextView

/** Links in a view's text, as LinkBuilder makes them (forView, addLink, build). */
object TextLinker {
    fun forView(view: TextView, textRes: Int) = LinkBuilder.forView(view, textRes)
}
