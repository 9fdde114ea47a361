/*
 * Builds case-insensitive regex patterns for phrases and uses them to attach links to a TextView's
 * text. linkifyHealthLinks first swaps a deep-link URI at the start of the text for its display
 * string. It then links each occurrence of those display strings, with resolveDeepLink turning a
 * matched phrase back into the path that Linkify joins to the deep-link prefix. The other
 * extensions link 911, a given phrase, or web URLs and phone numbers, and each returns the same
 * TextView for chaining. replaceUrlSpansWithCustomTab swaps the non-telephone URLSpans already on
 * the text for CustomTabUrlSpan, so it belongs after the linkify calls.
 */
@file:JvmName("TextLinkUtils")

package com.britezo.ovia.utils

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.britezo.pregnancy.R
/**
 * Lookarounds reject a match that touches a word character or one of the listed punctuation marks,
 * so "911" in "9110" is not linked. The phrase is quoted, so it is matched literally.
 * A null phrase becomes the literal text "null".
 */
fun buildPhrasePattern(phrase: String?): Pattern = Pattern.compile(
    "(?<![\\w-+()/])${Pattern.quote(phrase.toString())}(?![\\w-+()/])",
    Pattern.CASE_INSENSITIVE
)

/**
 * An empty collection leaves only the two lookarounds, so the pattern then matches empty positions
 * rather than nothing.
 */
fun buildAlternationPattern(textList: Collection<String>): Pattern {
    // Entries are quoted, so each is matched literally. For ["a", "b"] this builds
    // "((?<![...])\Qa\E|\Qb\E(?![...]))".
    val edgeCases = textList.joinToString("|", "(?<![\\w-+()/])", "(?![\\w-+()/])") { Pattern.quote(it) }
    // The outer group makes group 1 span the whole match.
    return Pattern.compile("($edgeCases)", Pattern.CASE_INSENSITIVE)
}

/**
 * With stripLink set, the deep-link text is only replaced by its display string and no links are
 * added.
 */
fun TextView.linkifyHealthLinks(stripLink: Boolean = false): TextView {
    // The prefix test below uses this snapshot, not replacedText, so every key is checked against
    // the text as it arrived.
    val originalText = text.toString()
    var replacedText = originalText
    val cyvaLorString = resources.getString(R.string.cyvaLorString)
    val contactSupportString = resources.getString(R.string.contactSupportString)
    val nativeHealthString = resources.getString(R.string.nativeHealthString)
    val mentalHealthScreener = resources.getString(R.string.mentalHealthScreener)
    val personalizedChecklist = resources.getString(R.string.personalizedChecklist)
    val deepLinkPrefix = resources.getString(R.string.deepLinkPrefix)
    // linkedMapOf keeps this order, and the order matters: text starting with the
    // native-health/health-pathways key has that key replaced first. The shorter native-health
    // key, which the original text also starts with, then finds nothing left to replace.
    val links = linkedMapOf(
        "${deepLinkPrefix}native-health/health-pathways" to personalizedChecklist,
        "${deepLinkPrefix}health-pathways" to personalizedChecklist,
        "oviaPregnancy://report-birth" to cyvaLorString,
        "${deepLinkPrefix}support" to contactSupportString,
        "${deepLinkPrefix}native-health" to nativeHealthString,
        "oviaFertility://webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9waHE5L2ludHJv" to mentalHealthScreener,
        "oviaPregnancy://webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv" to mentalHealthScreener,
        "oviaParenting://webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv" to mentalHealthScreener
    )

    for (key in links.keys) {
        val link = links[key]
        // Only text that begins with a key triggers replacement, but replaceAll then rewrites
        // every occurrence of that key; empty display strings are skipped.
        if (originalText.startsWith(key, true) && link != null && link.isNotEmpty()) {
            // The key is quoted so its ':', '/', '?' and '=' are literal; replaceAll still reads
            // '$' and '\' in the display string as group references.
            replacedText = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(replacedText).replaceAll(link)
            text = replacedText
        }
    }
    // Values repeat in the map, so the same phrase pattern is applied once per key that maps to
    // it.
    if (!stripLink) {
        for (key in links.keys) {
            val pattern = buildPhrasePattern(links[key])
            // Linkify passes each matched phrase here, and the returned path becomes the URL, with
            // deepLinkPrefix prepended unless the result already starts with it, ignoring case;
            // the support phrase, for example, becomes deepLinkPrefix followed by "support".
            val healthLinkTransformFilter = Linkify.TransformFilter { matcher, matchedText ->
                resolveDeepLink(
                    contactSupportString,
                    cyvaLorString,
                    nativeHealthString,
                    mentalHealthScreener,
                    deepLinkPrefix,
                    personalizedChecklist,
                    matcher,
                    matchedText
                )
            }
            // A null match filter links every match.
            Linkify.addLinks(this, pattern, deepLinkPrefix, null, healthLinkTransformFilter)
        }
    }
    return this
}

/**
 * Maps a linkified display string back to the deep link path it stands for.
 */
private fun resolveDeepLink(
    contactSupportString: String,
    cyvaLorString: String,
    nativeHealthString: String,
    mentalHealthScreener: String,
    deepLinkPrefix: String,
    personalizedChecklist: String,
    matcher: Matcher,
    matchedText: String
): String {
    // Comparison is exact and case-sensitive and branches are tried in order, so if two resource
    // strings are equal the earlier one wins; any other text yields an empty path.
    return when (matchedText) {
        contactSupportString -> "support"
        cyvaLorString -> "report-birth"
        nativeHealthString -> "native-health"
        mentalHealthScreener -> {
            val fertilityDeeplink = "oviaFertility://webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9waHE5L2ludHJv"
            when {
                fertilityDeeplink.startsWith(deepLinkPrefix, true) -> fertilityDeeplink
                else -> {
                    val pregnancyDeeplink = "oviaPregnancy://webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv"
                    if (pregnancyDeeplink.startsWith(deepLinkPrefix, true))
                        pregnancyDeeplink
                    else
                        "oviaParenting://webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv"
                }
            }
        }
        personalizedChecklist -> "health-pathways"
        else -> ""
    }
}

fun TextView.linkifyEmergencyNumber(): TextView {
    val pattern = buildPhrasePattern("911")
    // Linkify prepends "tel:", so a standalone 911 links to tel:911.
    Linkify.addLinks(this, pattern, "tel:")
    return this
}

fun TextView.linkifyPhrase(phrase: String, linkUrl: String): TextView {
    val pattern = buildPhrasePattern(phrase)
    // With a null scheme the URL is the transform result unchanged, so every match of the phrase
    // links to linkUrl.
    Linkify.addLinks(this, pattern, null, null) { _, _ -> linkUrl }
    return this
}

fun TextView.linkifyWebAndPhone(): TextView {
    // This mask form of addLinks first removes URLSpans already on the text, so links added by the
    // phrase-based functions survive only if they run afterwards.
    Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS)
    return this
}

fun TextView.replaceUrlSpansWithCustomTab(linkColor: Int? = null) {
    val spannable = SpannableString(text)
    val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
    // A null linkColor falls back to the linkColor resource.
    val linkColorValue = linkColor ?: ContextCompat.getColor(context, R.color.linkColor)
    spans.forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        // Skips spans that are detached or empty.
        if (start >= 0 && start < end && end <= spannable.length) {
            val url = span.url
            // URLs that LinkRouter.isTelString accepts keep their original URLSpan.
            if (!LinkRouter.isTelString(url)) {
                spannable.removeSpan(span)
                spannable.setSpan(
                    CustomTabUrlSpan(linkColorValue, url),
                    start,
                    end,
                    0
                )
            }
        }
    }
    // Assigning the copy is what puts the swapped spans on screen; edits to spannable alone would
    // not reach the TextView.
    text = spannable
}
