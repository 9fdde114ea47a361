package com.britezo.ovia.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import com.squareup.phrase.Phrase

/**
 * Puts links into a view's text: the text resource names each link as a {key}, which becomes the
 * link's own text, opening its URL when tapped.
 */
object LinkBuilder {
    fun forView(view: TextView, textRes: Int) = Linker(view, textRes)

    class Linker(private val view: TextView, private val textRes: Int) {
        private val links = LinkedHashMap<String, Pair<String, String>>()

        fun create(key: String, linkTextRes: Int, url: String) {
            links[key] = view.resources.getString(linkTextRes) to url
        }

        /** The same as [create], as the patient details screen names it. */
        fun addLink(key: String, linkTextRes: Int, url: String) = create(key, linkTextRes, url)

        fun build() {
            val phrase = Phrase.from(view.resources, textRes)
            links.forEach { (key, link) -> phrase.put(key, link.first) }
            val text = SpannableStringBuilder(phrase.format())
            links.values.forEach { (linkText, url) ->
                val start = text.indexOf(linkText)
                if (start >= 0) text.setSpan(URLSpan(url), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
