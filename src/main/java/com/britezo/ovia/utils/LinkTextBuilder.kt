/*
 * Turns a template with named placeholders into TextView text whose placeholders are replaced by
 * string-resource link texts that are clickable and styled. Callers register each key with its
 * LinkData through the chainable add methods, then call applyLinks. That call formats the template
 * with Phrase and sets the text. Linkify then marks each occurrence of a substituted link text as
 * a URL span. Finally those spans are swapped for CustomTabUrlSpan with colour, referrer, tracking
 * id and underline, plus an optional typeface span. Links are matched by their displayed string,
 * so two keys whose resources resolve to the same text share one LinkData.
 */
package com.britezo.ovia.utils

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.britezo.pregnancy.R
import app.spans.CustomTypefaceSpan
import com.squareup.phrase.Phrase

class LinkTextBuilder(private val textView: TextView, private val fullText: CharSequence) {
    /**
     * Keyed by the template placeholder name; adding the same key again replaces the earlier
     * LinkData.
     */
    private val linksByText = HashMap<String, LinkData>()

    /**
     * Builds LinkData with defaults: the link text doubles as the web view title, the colour is
     * the default, the link is underlined and no typeface is set.
     */
    fun addLink(key: String, @StringRes res: Int, linkUrl: String): LinkTextBuilder {
        linksByText[key] = LinkData(res, linkUrl)
        return this
    }

    fun addLinkData(key: String, linkData: LinkData): LinkTextBuilder {
        linksByText[key] = linkData
        return this
    }

    /**
     * Reads the registered links at call time and overwrites the text view's text, so every add
     * call must come before it.
     */
    fun applyLinks() {
        val linksMapByLinkText = HashMap<String, LinkData>()
        val linkTextTemplate = Phrase.from(fullText)

        // Keys the template rejects are dropped, so iterate over a copy of the key set
        linksByText.keys.toList().forEach { linkTextKey ->
            linksByText[linkTextKey]?.let { linkData ->
                val linkTextStr: String = textView.resources.getString(linkData.linkText)
                try {
                    // Phrase.put throws IllegalArgumentException for a key the template does not
                    // contain; such a key is removed from the builder and gets no link.
                    linkTextTemplate.put(linkTextKey, linkTextStr)
                    // Indexed by the resolved text because Linkify later hands back the matched
                    // text, not the placeholder key.
                    linksMapByLinkText[linkTextStr] = linkData
                } catch (e: IllegalArgumentException) {
                    linksByText.remove(linkTextKey)
                }
            }
        }

        // Phrase cannot format while any template placeholder still lacks a value, so every
        // placeholder needs a registered key by this point.
        textView.text = linkTextTemplate.format()

        // Every substituted link text becomes a URL span pointing at its link URL
        val alternationPattern = buildAlternationPattern(linksMapByLinkText.keys)
        // The transform maps each matched link text back to its LinkData URL, or to an empty
        // string when no URL was given.
        Linkify.addLinks(textView, alternationPattern, null, null) { _, url ->
            linksMapByLinkText[url]?.linkUrl ?: ""
        }

        // Replace the plain URL spans with styled custom tab spans
        val spannable = textView.text as SpannableString
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in spans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val linkText = spannable.subSequence(start, end).toString()
            // Spans with an empty or out-of-range position are skipped.
            if (start < 0 || start >= end || end > spannable.length) continue
            val url = span.url
            // Spans whose text is not a registered link text keep their URLSpan untouched.
            val linkData = linksMapByLinkText[linkText]
            if (linkData != null) {
                // Tel URLs keep Linkify's plain URLSpan; only the typeface below is still applied
                // to them.
                if (!LinkRouter.isTelString(url)) {
                    spannable.removeSpan(span)
                    // A textColor of -1 means unset and falls back to the default link colour
                    // resource; any other value is used as given.
                    val clickableSpan: CustomTabUrlSpan = CustomTabUrlSpan(
                        if (linkData.textColor == -1) ContextCompat.getColor(
                            textView.context,
                            R.color.default_link_color
                        )
                        else linkData.textColor,
                        url
                    ).apply {
                        // The referrer is the web view title string, which defaults to the link
                        // text resource; a null title gives a null referrer.
                        setReferrer(linkData.webViewTitle?.let { referrerId: Int ->
                            textView.resources.getString(
                                referrerId
                            )
                        })
                        setTrackingId(linkData.clickEvent)
                        setUnderlineEnabled(linkData.underline)
                    }

                    spannable.setSpan(clickableSpan, start, end, 0)
                }

                // A typeface of -1 means no custom font is applied.
                if (linkData.typeface != -1) {
                    val typeface = ResourcesCompat.getFont(textView.context, linkData.typeface)
                    spannable.setSpan(CustomTypefaceSpan(typeface), start, end, 0)
                }
            }
        }
    }

    /**
     * Describes one link: the resource whose text replaces the placeholder, plus how the resulting
     * span is styled and tracked.
     */
    data class LinkData(
        @StringRes val linkText: Int,
        val linkUrl: String? = null,
        @StringRes val webViewTitle: Int? = linkText,
        val clickEvent: String? = null,
        @ColorInt val textColor: Int = -1,
        val underline: Boolean = true,
        @FontRes var typeface: Int = -1
    )

    companion object Factory {

        /**
         * getString resolves the resource to a plain String, so any styling in the string resource
         * is dropped from the template.
         */
        fun createFromResource(textView: TextView, @StringRes stringRes: Int): LinkTextBuilder {
            textView.resources.getString(stringRes).let { fullString ->
                return LinkTextBuilder(textView, fullString)
            }
        }

        fun createFromText(textView: TextView, fullString: CharSequence): LinkTextBuilder {
            return LinkTextBuilder(textView, fullString)
        }
    }
}
