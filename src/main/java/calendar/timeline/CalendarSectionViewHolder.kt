/*
 * Binds one calendar section row: its icon, its title, a preview of the logs for the held date, an
 * image thumbnail and a colour scheme that depends on whether that date has logs. setDate must run
 * before bindSection, since bindSection and onClick both look logs up through getDataByDate.
 * Preview text comes either from per-entry initial texts, where source tokens become inline icons
 * and spoken names, or from full texts joined by commas. Tapping the thumbnail opens the first
 * non-empty image, and tapping elsewhere reports the section id.
 */
package calendar.timeline

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.menu.BaseViewHolder
import app.menu.UiUtils
import com.britezo.pregnancy.R
import app.util.isTodayOrPast
import com.dordevan.branding.theme.icons.IconSet
import com.britezo.ovia.data.model.calendar.CalendarDataSection
import com.britezo.ovia.data.model.calendar.CalendarLogData
import com.britezo.ovia.timeline.ui.ImageLoader2
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.utils.ThemeUtils
import java.time.LocalDate

class CalendarSectionViewHolder(
    itemView: View,
    private val onSectionClick: Function1<Int, Unit>
) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Theme colours are resolved once per holder and reused on every bind; placeholderColor also
     * backs the drawable shown while a thumbnail loads.
     */
    private val placeholderColor = ThemeUtils.resolveColorAttr(itemView.context, R.attr.placeholderColor)
    private val accentColor = ThemeUtils.resolveColorAttr(itemView.context, R.attr.accentColor)
    private val textColor = ThemeUtils.resolveColorAttr(itemView.context, R.attr.textColor)
    private val placeholderDrawable = ColorDrawable(placeholderColor)

    private val iconContainer: FrameLayout = itemView.findViewById(R.id.iconContainer)
    private val icon: ImageView = itemView.findViewById(R.id.icon)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val previewView: TextView = itemView.findViewById(R.id.preview)
    private val imageButton: ImageView = itemView.findViewById(R.id.imageButton)

    /**
     * Assigned by bindSection and read by onClick, so a bind must happen before any click is
     * handled.
     */
    private lateinit var dataSection: CalendarDataSection

    private var date: LocalDate? = null

    init {
        imageButton.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    fun setDate(date: LocalDate?) {
        this.date = date
    }

    /**
     * The thumbnail button and the whole row share this listener and are told apart by view id.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.imageButton) {
            val dataSection = this.dataSection
            val data = dataSection.getDataByDate(this.date)
            if (data != null && data.isNotEmpty()) {
                val imageUrl = findFirstImage(data)
                // Nothing opens when the date has no logs or when none of them carries an image.
                if (!imageUrl.isNullOrEmpty()) {
                    OviaImageViewActivity.start(v.context, Uri.parse(imageUrl))
                }
            }
        } else {
            onSectionClick(dataSection.id)
        }
    }

    override fun bind(data: Any) {
        bindSection(data as CalendarDataSection)
    }

    fun bindSection(item: CalendarDataSection) {
        dataSection = item

        icon.setImageResource(IconSet.INSTANCE.icons.getIconResourceByName(item.getIcon()))
        titleView.setText(item.title)

        val data = item.getDataByDate(date)
        val iconBgColor: Int
        val iconTintColor: Int

        var globalTextColor = textColor

        if (!data.isNullOrEmpty()) {
            val imageUrl = findFirstImage(data)
            ImageLoader2.loadImageWithPlaceholder(imageButton, imageUrl, placeholderDrawable)

            val previewTxt = SpannableStringBuilder()
            val contentDescriptionText = StringBuilder()
            // When the first entry's property equals "583", every entry contributes its initial
            // texts through formatSourceText, and within one entry a newline in the preview and a
            // comma in the description follow each non-empty text except the one at the last
            // index.
            if ("583" == data.first().property) {
                data.forEach { logData ->
                    val initialTexts = logData.initialTextList()
                    initialTexts.forEachIndexed { index, txt ->
                        if (!txt.isNullOrEmpty()) {
                            val (spannableString, description) = formatSourceText(txt)
                            previewTxt.append(spannableString)
                            contentDescriptionText.append(description)
                            if (index != initialTexts.size - 1) {
                                previewTxt.append("\n")
                                contentDescriptionText.append(", ")
                            }
                        }
                    }
                }
            } else {
                // Otherwise the preview is the comma-joined full texts, and the description is
                // that same plain string.
                val text = joinFullTexts(data)
                previewTxt.append(text)
                contentDescriptionText.append(previewTxt.toString())
            }

            previewView.text = previewTxt
            previewView.contentDescription = contentDescriptionText
            previewView.visibility = if (previewTxt.isEmpty()) View.GONE else View.VISIBLE

            // Logged sections take their text, icon background and tint from the section's colour
            // category; sections without logs fall back to the theme accent and placeholder
            // colours.
            globalTextColor = ThemeUtils.resolveColorAttr(itemView.context, item.colorCategory.textColorAttr)
            iconBgColor = ThemeUtils.resolveColorAttr(itemView.context, item.colorCategory.accentLightColorAttr)
            iconTintColor = ThemeUtils.resolveColorAttr(itemView.context, item.colorCategory.iconColorAttr)
        } else {
            imageButton.visibility = View.GONE
            previewView.visibility = View.GONE
            previewView.text = null

            iconBgColor = accentColor
            iconTintColor = placeholderColor
        }

        UiUtils.setCircleBackground(iconBgColor, iconContainer)
        icon.imageTintList = ColorStateList.valueOf(iconTintColor)
        titleView.setTextColor(globalTextColor)

        // Rows for a future date are disabled, and with no date the row stays enabled.
        itemView.isEnabled = if (date != null) {
            date!!.isTodayOrPast()
        } else {
            true
        }
    }

    /**
     * Scans in list order and returns the first non-empty firstImage, or null if there is none.
     */
    private fun findFirstImage(data: List<CalendarLogData>): String? {
        val first = data.firstOrNull {
            !it.firstImage.isNullOrEmpty()
        }

        return first?.firstImage
    }

    /**
     * Returns the preview span and the spoken description for one text. The three arrays are
     * parallel, so index picks the icon and the name that match the token found.
     */
    private fun formatSourceText(text: String): Pair<SpannableString, String> {
        val googleFitPatterns = arrayOf("GOOGLE_FIT", "GOOGLE_HEALTH_CONNECT", "APPLE_HEALTH")
        val googleFitIcons = arrayOf(R.drawable.googleFitIcon, R.drawable.healthConnectIcon, R.drawable.appleHealthIcon)
        val googleFitStrings = arrayOf(R.string.googleFitName, R.string.healthConnectName, R.string.appleHealthName)
        var formattedSpannableString: SpannableString? = null

        var index = 0
        val contentDescription = StringBuilder()

        for (source in googleFitPatterns) {
            if (text.contains(source)) {
                // create entire spannable text
                val formattedText = text.toString().replace(Regex("- "), "-\n")
                formattedSpannableString = SpannableString(formattedText)

                // Find the start index of the pattern in the original text
                val startIndex = text.indexOf(source)

                // Add the icon to replace the pattern
                val drawable = ResourcesCompat.getDrawable(
                    itemView.resources,
                    googleFitIcons[index],
                    itemView.context.theme
                )
                drawable?.let {
                    // The icon is drawn 14 dp square over the first occurrence of the token,
                    // aligned to the baseline, in place of the token's characters.
                    val imageSize = UiUtils.dpToPx(itemView.context, 14f)
                    it.setBounds(0, 0, imageSize, imageSize)

                    // Insert the icon into the text
                    formattedSpannableString.setSpan(
                        ImageSpan(it, ImageSpan.ALIGN_BASELINE),
                        startIndex,
                        startIndex + source.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                // Handle content description
                val sourceName = itemView.resources.getString(googleFitStrings[index])
                // The description swaps the token for its readable name; if several tokens appear,
                // each match appends its own rewritten copy of the text, and the spannable from
                // the last match is kept.
                val updatedSource = text.replace(source, sourceName)
                contentDescription.append(updatedSource)
            }
            index++
        }

        // Text without any token is used unchanged for both the preview and the description.
        if (contentDescription.isEmpty()) {
            contentDescription.append(text)
        }

        val contentDescriptionString = contentDescription.toString()

        return Pair(formattedSpannableString ?: SpannableString(text), contentDescriptionString)
    }

    /**
     * Joins non-empty full texts with ", " and skips null or empty ones; "A", null, "B" gives "A,
     * B", and input with no usable text gives "".
     */
    private fun joinFullTexts(data: List<CalendarLogData>): String {
        if (data.isEmpty()) {
            return ""
        }

        var combinedText = ""
        for (item in data) {
            val fullText = item.fullText
            if (fullText.isNullOrEmpty()) {
                continue
            }

            combinedText = if (combinedText.isEmpty()) {
                fullText
            } else {
                "$combinedText, $fullText"
            }
        }

        return combinedText
    }

    companion object
}
