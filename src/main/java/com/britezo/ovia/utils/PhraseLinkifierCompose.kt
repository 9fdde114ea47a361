package com.britezo.ovia.utils

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.squareup.phrase.Phrase

/**
 * Compose form of a Phrase template with links: each placeholder named by addLink is replaced by
 * its link text, shown underlined in the brand colour, and a tap on it opens the link's value (a
 * URL or a mailto: address). A tap on the rest of the text acts on the control it labels.
 */
class PhraseLinkifierCompose(@StringRes private val templateRes: Int) {

    /** One link: type is the string resource of the text shown, value what a tap opens. */
    class LinkSpec(@StringRes val type: Int, val value: String)

    private val links = LinkedHashMap<String, LinkSpec>()

    /** Fills the template's {linkText} placeholder with a link; a later call for a key replaces it. */
    fun addLink(linkText: String, linkSpec: LinkSpec): PhraseLinkifierCompose {
        links[linkText] = linkSpec
        return this
    }

    @Composable
    private fun linkedText(): AnnotatedString {
        val context = LocalContext.current
        val texts = links.mapValues { (_, spec) -> stringResource(spec.type) }
        // The placeholders are filled with the link texts, then each link text is annotated where
        // it stands in the result.
        val phrase = Phrase.from(context, templateRes)
        texts.forEach { (key, text) -> phrase.put(key, text) }
        val plain = phrase.format().toString()
        return buildAnnotatedString {
            append(plain)
            links.forEach { (key, spec) ->
                val text = texts.getValue(key)
                val start = plain.indexOf(text)
                if (start >= 0) {
                    val end = start + text.length
                    addStyle(
                        SpanStyle(color = BrandColorNames.primary(), textDecoration = TextDecoration.Underline),
                        start,
                        end
                    )
                    addStringAnnotation(URL_TAG, spec.value, start, end)
                }
            }
        }
    }

    /**
     * A checkbox labelled by the linked text. A tap on a link opens it; a tap elsewhere on the text
     * toggles the box. A required box gets an asterisk after the text, and a non-null errorMessage
     * is shown under it.
     */
    @Composable
    fun LinkedCheckbox(
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        errorMessage: String? = null,
        isRequired: Boolean = false
    ) {
        val uriHandler = LocalUriHandler.current
        val text = linkedText().let { if (isRequired) it + AnnotatedString(" *") else it }
        Column(modifier = modifier) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    enabled = enabled,
                    colors = CheckboxDefaults.colors(checkedColor = BrandColorNames.primary())
                )
                ClickableText(
                    text = text,
                    style = androidx.compose.material.LocalTextStyle.current.copy(color = BrandColorNames.primaryText()),
                    onClick = { offset ->
                        val link = text.getStringAnnotations(URL_TAG, offset, offset).firstOrNull()
                        if (link != null) {
                            uriHandler.openUri(link.item)
                        } else if (enabled) {
                            onCheckedChange(!checked)
                        }
                    }
                )
            }
            if (errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = BrandColorNames.error(),
                    modifier = Modifier.padding(start = Sizes.horizontalPadding())
                )
            }
        }
    }

    companion object {
        private const val URL_TAG = "URL"
    }
}
