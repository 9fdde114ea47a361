/*
 * Collects the fields of one timeline card through chained setters, each of which returns the same
 * builder, and turns them into a TimelineUiModel in build(). The builder's state is mutable and
 * nothing resets it. Actions, seenDeeplinks and the dismissed and hidden flags only accumulate, so
 * reusing an instance carries over earlier values. build() copies the scalar fields and derives an
 * internal id from a 31-multiplier hash. It then asks buildHeader, buildBody and buildFooter for
 * the three parts, each of which returns null when its deciding fields are all null or empty.
 * Actions are deduplicated by deeplink across addAction and addFromModel, and they take the
 * colorCategory that is current when they are added, so setColorCategory has to come first.
 */
package com.britezo.ovia.timeline.uimodel

import android.content.res.Resources
import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.data.model.video.VideoPlayMilestones
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel
import com.britezo.ovia.ui.utils.OviaColor
import com.britezo.ovia.utils.AppUtils
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import label.BodyResolver
import app.lazy.LazyValue
import app.timeline.mapper.TimelineTypesResolver
import app.spans.SpanUtils
import com.britezo.pregnancy.R

/**
 * typesResolver is consulted only in hasBodyContent, to decide whether contentType is a meta type.
 * When labelFormatter is null, the header category shows labelKey unchanged.
 */
class TimelineUiModelBuilder(
    private val typesResolver: TimelineTypesResolver,
    private val labelFormatter: BodyResolver?
) {
    private var pId = 0
    private var subType = 0
    private var timestamp = ""
    private var primaryValue: String? = null
    private var secondaryValue: String? = null
    private var contentType = 0
    private var priority = 0
    private var rank = 0
    /**
     * orderIndex and subOrderIndex stay at -1 unless they are set, and they are passed on as
     * userDataType and userDataSubType.
     */
    private var orderIndex = -1
    private var subOrderIndex = -1
    private var colorValue = 0
    private var linkUrl: String? = null
    private var expandable = false
    private var carouselEnabled = false
    private var bodyEnabled = false
    /**
     * -1 means no state. buildFooter treats any other value as enough reason to build a footer
     * even when it has no text or actions.
     */
    private var state = -1
    private var highlighted = false
    private var bodyHeadline: String? = null
    private var bodyCaption: String? = null
    private var bodyText: String? = null
    private var bodyDetail: String? = null
    private var bodyNote: String? = null
    private var bodyStyle: String? = null
    private var bodyCta: String? = null
    private var bodyLabel: String? = null
    private var subtitle: String? = null
    private var subtitleText: String? = null
    private var footerText: String? = null
    private var footerLabel: String? = null
    private var footnote: String? = null
    private var footerAltText: String? = null
    private var footerPriority = 0
    private var headerTitle: String? = null
    private var headerAltText: String? = null
    private var headerSubtitleOverride: String? = null
    private var payload: Any? = null
    private var videoMilestones: VideoPlayMilestones? = null
    private var secondaryPayload: Any? = null
    private var defaultTitle: String? = null
    private var detailUrl: String? = null
    private var ctaUrl: String? = null
    private val actions = mutableListOf<CardAction>()
    private var carouselItems: List<CarouselItemModel> = emptyList()
    private var extraItems: List<String> = emptyList()
    private var secondaryItems: List<String> = emptyList()
    private var labelKey: String? = null
    /**
     * The value is public to read but can be changed only through setColorCategory. It is copied
     * into every part and into each action at the moment the action is added.
     */
    var colorCategory: TimelineColorCategory = TimelineColorCategory.GENERAL
        private set
    /**
     * Records the deeplinks already taken by actions. The element type allows null, so a null
     * deeplink is tracked like any other value and only the first action carrying it is kept.
     */
    private val seenDeeplinks = hashSetOf<String?>()
    private var badgeCount = 0
    private var lazyBodyText: LazyValue? = null
    private var lazyBodyAlt: LazyValue? = null
    private var shareable = false
    private var sponsored = false
    private var pinned = false
    private var sticky = false
    private var dismissed = false
    private var hidden = false
    private var sortWeight = -1
    private var adUnitId: String = ""

    fun setId(pId: Int) = apply { this.pId = pId }
    fun setSubType(subType: Any?) = apply { this.subType = AppUtils.toInteger(subType) }
    fun setTimestamp(timestamp: String?) = apply {
        // Null becomes the empty string, so timestamp is never null in BackendFields or in the
        // hash.
        this.timestamp = timestamp ?: ""
    }
    fun setPrimaryValue(primaryValue: String?) = apply { this.primaryValue = primaryValue }
    fun setPrimaryValueInt(primaryValue: Int) = apply {
        // Negative numbers clear the value instead of being stored. For example, -1 gives null
        // while 0 gives "0".
        this.primaryValue = if (primaryValue < 0) null else primaryValue.toString()
    }

    fun setSecondaryValue(secondaryValue: String?) = apply { this.secondaryValue = secondaryValue }
    fun setSecondaryValueInt(secondaryValue: Int) = apply {
        this.secondaryValue = if (secondaryValue < 0) null else secondaryValue.toString()
    }
    fun setContentType(contentType: Int) = apply { this.contentType = contentType }
    fun setRank(rank: Int) = apply { this.rank = rank }
    fun setOrderIndex(orderIndex: Int) = apply {
        this.orderIndex = orderIndex
    }
    fun setSubOrderIndex(subOrderIndex: Int) = apply {
        this.subOrderIndex = subOrderIndex
    }
    fun setColorValue(color: Int) = apply { this.colorValue = color }
    fun setColorName(colorName: String?) = apply {
        // Overwrites any value from setColorValue, so whichever of the two is called last wins.
        this.colorValue = OviaColor(colorName).color
    }
    fun setColorCategory(colorCategory: TimelineColorCategory) = apply {
        this.colorCategory = colorCategory
    }
    fun setLinkUrl(linkUrl: String?) = apply { this.linkUrl = linkUrl }
    fun setExpandable(expandable: Boolean) = apply { this.expandable = expandable }
    fun setCarouselEnabled(enabled: Boolean) = apply {
        this.carouselEnabled = enabled
    }

    fun setBodyEnabled(enabled: Boolean) = apply { this.bodyEnabled = enabled }
    fun setState(state: Int) = apply { this.state = state }

    fun setBodyHeadline(bodyHeadline: String?) = apply { this.bodyHeadline = bodyHeadline }
    fun setBodyCaption(bodyCaption: String?) = apply { this.bodyCaption = bodyCaption }
    fun setBodyLabel(bodyLabel: String?) = apply { this.bodyLabel = bodyLabel }
    fun setSubtitle(subtitle: String?) = apply { this.subtitle = subtitle }
    fun setSubtitleText(mainSubtitle: String?) = apply {
        this.subtitleText = mainSubtitle
    }
    fun setFootnote(footnote: String?) = apply { this.footnote = footnote }

    fun setFooterText(footerText: String?) = apply { this.footerText = footerText }
    fun setFooterLabel(footerLabel: String?) = apply { this.footerLabel = footerLabel }
    fun setPriority(priority: Int) = apply { this.priority = priority }
    fun setHighlighted(highlighted: Boolean) = apply { this.highlighted = highlighted }

    /**
     * Stores only what SpanUtils.lastUnicodeChar returns for the title, not the whole string. That
     * result becomes the header icon.
     */
    fun setHeaderTitle(title: String?) = apply { this.headerTitle = SpanUtils.lastUnicodeChar(title) }
    fun setPayload(payload: Any?) = apply { this.payload = payload }
    fun setVideoMilestones(milestones: VideoPlayMilestones?) = apply {
        this.videoMilestones = milestones
    }
    fun setSecondaryPayload(payload: Any?) = apply { this.secondaryPayload = payload }
    fun setDefaultTitle(title: String?) = apply {
        this.defaultTitle = title
    }
    fun setDetailUrl(url: String?) = apply { this.detailUrl = url }
    fun setCtaUrl(url: String?) = apply { this.ctaUrl = url }
    fun setLabelKey(label: String?) = apply { this.labelKey = label }
    fun setBadgeCount(badgeCount: Int) = apply { this.badgeCount = badgeCount }
    fun setLazyBodyText(text: String?) = apply {
        // The normalization runs only when the LazyValue is read, which happens during build, in
        // both buildBody and buildFooter.
        lazyBodyText = LazyValue.and { normalizeBodyText(text) }
    }
    fun setLazyBodyAlt(text: String?) = apply {
        lazyBodyAlt = LazyValue.and { normalizeAltText(text) }
    }

    fun setShareable(value: Boolean) = apply { shareable = value }
    fun setSponsored(sponsored: Boolean) = apply { this.sponsored = sponsored }
    fun setPinned(pinned: Boolean) = apply { this.pinned = pinned }
    /**
     * markDismissed and markHidden can only set their flags to true. Nothing on this builder
     * clears them again.
     */
    fun markDismissed() = apply { dismissed = true }
    fun markHidden() = apply { hidden = true }
    fun setBodyText(text: String?) = apply { this.bodyText = text }
    fun setBodyDetail(detail: String?) = apply { this.bodyDetail = detail }
    fun setBodyNote(note: String?) = apply { this.bodyNote = note }
    fun setBodyStyle(style: String?) = apply { this.bodyStyle = style }
    fun setBodyCta(cta: String?) = apply { this.bodyCta = cta }

    fun setFooterAltText(text: String?) = apply { this.footerAltText = text }
    fun setHeaderAltText(text: String?) = apply { this.headerAltText = text }
    fun setHeaderSubtitleOverride(text: String?) = apply { this.headerSubtitleOverride = text }
    fun setAdUnitId(adUnitId: String) = apply { this.adUnitId = adUnitId }

    /**
     * The action is created with the colorCategory current at this call, so a later
     * setColorCategory call does not change it.
     */
    fun addActionFromString(resources: Resources, actionString: String): TimelineUiModelBuilder =
        addAction(CardAction.create(resources, actionString, colorCategory))

    fun addAction(action: CardAction) = apply {
        // HashSet.add returns false for a deeplink already seen, so only the first action per
        // deeplink is kept and later ones are dropped without notice.
        if (seenDeeplinks.add(action.deeplink)) {
            actions += action
        }
    }

    /**
     * Merges three action sources in a fixed order: disclosure actions, then card actions, then
     * button1. Disclosure actions are added unconditionally and register their deeplinks. As a
     * result, a card action or button with one of those deeplinks is dropped, while duplicates
     * among the disclosure actions themselves are all kept.
     */
    fun addFromModel(resources: Resources, model: TimelineModel): TimelineUiModelBuilder {
        model.disclosureActions?.forEach { action ->
            seenDeeplinks += action.deeplink
            // Only the title and deeplink are copied into a new CardAction, so its colorCategory
            // is not set from this builder.
            actions += CardAction(action.title, action.deeplink)
        }
        model.cardActions?.forEach { action ->
            if (action.deeplink.endsWith("comment") && action.title.isEmpty()) {
                action.title = resources.getString(R.string.COMMENT_TITLE)
            }
            if (seenDeeplinks.add(action.deeplink)) {
                actions += action
            }
            // Runs after the duplicate check, so the model's action object gets this builder's
            // category even when it was not added.
            action.colorCategory = colorCategory
        }
        val button1 = model.button1
        val button1Url = model.button1Url
        // button1 becomes an action only when its text and URL are both non-empty, the URL does
        // not contain "hide-element", and no earlier action has used that URL.
        if (!button1.isNullOrEmpty() &&
            !button1Url.isNullOrEmpty() &&
            !button1Url.contains("hide-element") &&
            seenDeeplinks.add(button1Url)
        ) {
            actions += CardAction(button1, button1Url)
        }
        return this
    }

    fun setCarouselItems(items: List<CarouselItemModel>) = apply {
        carouselItems = items
    }

    /**
     * A null list is ignored and the previous value is kept, which is empty by default.
     */
    fun setExtraItems(items: List<String>?) = apply { if (items != null) extraItems = items }
    fun setSecondaryItems(items: List<String>?) = apply { if (items != null) secondaryItems = items }

    fun build(): TimelineUiModel {
        val fields = BackendFields(pId, subType, timestamp, primaryValue, secondaryValue)
        // The internal id depends only on contentType, pId, subType, priority, defaultTitle and
        // timestamp. Two cards equal in these fields get the same internalId even if their text
        // differs.
        val hash = computeHash(contentType, pId, subType, priority, defaultTitle, timestamp)
        // The named arguments below map builder fields onto TimelineUiModel properties with
        // different names; for example, priority goes to id, state to childId and footnote to url.
        val priority = priority
        val state = state
        val rank = rank
        val orderIndex = orderIndex
        val subOrderIndex = subOrderIndex
        val colorValue = colorValue
        val headerSubtitle = headerSubtitleOverride
        val footnote = footnote
        val linkUrl = linkUrl
        val detailUrl = detailUrl
        val payload = payload
        val secondaryPayload = secondaryPayload
        val milestones = videoMilestones
        val extraItems = extraItems
        val secondaryItems = secondaryItems
        val shareable = shareable
        val sponsored = sponsored
        val pinned = pinned
        val sticky = sticky
        val dismissed = dismissed
        val hidden = hidden
        val header = buildHeader()
        val body = buildBody()
        val footer = buildFooter()
        // dateShortLabel is the BackendFields date formatted in the medium localized date style of
        // the default locale.
        val createdAt = fields.date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        return TimelineUiModel(
            internalId = hash,
            backendFields = fields,
            id = priority,
            childId = state,
            viewType = rank,
            userDataType = orderIndex,
            userDataSubType = subOrderIndex,
            color = colorValue,
            subtitle = headerSubtitle,
            url = footnote,
            shareMessage = linkUrl,
            shareImage = detailUrl,
            valueObject = payload,
            alternativeValueObject = secondaryPayload,
            videoPlayMilestones = milestones,
            visibilityTracking = extraItems,
            expandImageTracking = secondaryItems,
            isItemClickable = shareable,
            isImageClickable = sponsored,
            isVideoAutoPlay = pinned,
            forceHideHeader = sticky,
            forceHideBody = dismissed,
            forceHideFooter = hidden,
            headerUiModel = header,
            bodyUiModel = body,
            footerUiModel = footer,
            dateShortLabel = createdAt,
            adManagerAdId = sortWeight,
            adUnit = adUnitId,
            colorCategory = colorCategory
        )
    }

    private fun computeHash(
        contentType: Int,
        pId: Int,
        subType: Int,
        priority: Int,
        defaultTitle: String?,
        timestamp: String?
    ): Int {
        // Each step multiplies by 31 and adds the next field, and the Int arithmetic wraps on
        // overflow. The fields are folded in the order written here, with priority last, so
        // reordering these lines changes every id. For example, contentType 1 with every other
        // field 0 or null gives 31^5 = 28629151.
        var result = 0
        result = 31 * result + contentType
        result = 31 * result + pId
        result = 31 * result + subType
        result = 31 * result + (defaultTitle?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + priority
        return result
    }

    private fun buildHeader(): HeaderUiModel? {
        // The header is skipped only when headerTitle, subtitleText, footerAltText and labelKey
        // are all null or empty. headerAltText, headerSubtitleOverride or defaultTitle on their
        // own never produce a header.
        if (areAllBlank(headerTitle, subtitleText, footerAltText, labelKey)) {
            return null
        }
        val resolvedTitle = headerTitle
        // The header title prefers subtitleText and falls back to footerAltText when subtitleText
        // is null or empty.
        val resolvedSubtitle = (if (subtitleText.isNullOrEmpty()) footerAltText else subtitleText)
        val subtitle = resolveSubtitle()
        val label = resolveLabel()
        return HeaderUiModel(
            icon = resolvedTitle,
            title = resolvedSubtitle,
            subtitle = subtitle,
            category = label,
            colorCategory = colorCategory
        )
    }

    private fun resolveLabel(): String? {
        // The formatter may receive a null labelKey when the header exists for other fields.
        return if (labelFormatter != null) labelFormatter.format(labelKey) else labelKey
    }

    private fun hasFooterText(): Boolean {
        return footerText.isNullOrEmpty().not()
    }

    /**
     * Without subtitleText, headerAltText is used only when both footerAltText and headerAltText
     * are non-empty, and otherwise defaultTitle is used. With subtitleText, headerSubtitleOverride
     * is used if it is non-empty, and otherwise defaultTitle. For example, subtitleText null,
     * footerAltText "a" and headerAltText "b" give "b".
     */
    private fun resolveSubtitle(): String? {
        if (subtitleText.isNullOrEmpty()) {
            return if (footerAltText.isNullOrEmpty()) {
                defaultTitle
            } else if (headerAltText.isNullOrEmpty()) {
                defaultTitle
            } else {
                headerAltText
            }
        }
        return if (headerSubtitleOverride.isNullOrEmpty()) defaultTitle else headerSubtitleOverride
    }

    private fun buildBody(): BodyUiModel? {
        val body = bodyHeadline
        val caption = bodyCaption
        val text = bodyText
        val detail = bodyDetail
        // Reading the lazy values here triggers their normalization. A null input, an input with
        // nothing left after removing backslashes, or the word "false" yields null.
        val note = lazyBodyText?.get() as String?
        val alt = lazyBodyAlt?.get() as String?
        if (areAllBlank(body, caption, text, detail, note, alt, bodyStyle) &&
            carouselItems.isEmpty()
        ) {
            // The body is skipped only when headline, caption, text, detail, both lazy values and
            // bodyStyle are all null or empty and there are no carousel items. bodyLabel,
            // bodyNote, bodyCta and subtitle do not count.
            return null
        }
        // imageUrl prefers the normalized lazy body text and falls back to the normalized
        // alternative when that is null or empty.
        return BodyUiModel(
            color = colorValue,
            text = bodyHeadline,
            textLink = bodyCaption,
            textLinkContentDesc = bodyLabel,

            authorImage = bodyText,
            authorName = bodyDetail,
            authorPrefix = bodyNote,
            videoUrl = bodyStyle,

            videoSeries = subtitle,
            imageUrl = if (note.isNullOrEmpty()) alt else note,
            imageContentDesc = bodyCta,
            url = footnote,
            textLinkVisible = hasBodyContent(),
            carouselItems = carouselItems,
            shouldDisplayCarousel = carouselEnabled,
            colorCategory = colorCategory
        )
    }

    /**
     * Outside the meta-type case, the result is simply whether bodyCaption is non-empty. Inside
     * it, a non-empty footerText makes the result false even when a caption is set.
     */
    private fun hasBodyContent(): Boolean {
        // Meta types other than 2104 and 2100 with a label count as content only without footer text
        if (typesResolver.isMetaType(contentType) &&
            contentType != 2104 &&
            contentType != 2100 &&
            !bodyLabel.isNullOrEmpty()
        ) {
            return !hasFooterText()
        }
        return if (!bodyCaption.isNullOrEmpty()) true else false
    }

    private fun buildFooter(): FooterUiModel? {
        // A footer is built when footerText is non-empty, when at least one action exists, or when
        // state is not -1.
        if (areAllBlank(footerText) && actions.isEmpty() && state == -1) {
            return null
        }
        val text = footerText
        val label = footerLabel
        // Uses the same fallback as the header title: footerAltText replaces subtitleText only
        // when subtitleText is null or empty.
        val infoText = if (subtitleText.isNullOrEmpty() && !footerAltText.isNullOrEmpty()) footerAltText else subtitleText
        val heightState = state
        val checked = highlighted
        val showBubble = expandable
        // dividerVisible is true only when the normalized lazy body text is non-empty. This reads
        // the LazyValue again after buildBody.
        val toggleable = (lazyBodyText?.get() as String?).isNullOrEmpty().not()
        // Copies the list, so actions added to the builder after build() do not appear in this
        // footer.
        val actionsList = actions.toMutableList()
        val badges = badgeCount
        val actionPriority = footerPriority
        return FooterUiModel(
            ctaButtonText = text,
            ctaButtonUrl = label,
            nonemptyTitle = infoText,
            animateCtaButton = checked,
            dividerVisible = toggleable,
            childId = heightState,
            ctaButtonHidden = showBubble,
            maxVisibleActions = badges,
            marginTopBottom = actionPriority,
            actions = actionsList,
            colorCategory = colorCategory
        )
    }

    /**
     * Returns true when no arguments are given. Whitespace-only strings such as " " count as
     * non-blank here.
     */
    private fun areAllBlank(vararg values: String?): Boolean {
        for (v in values) {
            if (!v.isNullOrEmpty()) return false
        }
        return true
    }

    companion object {
        private fun normalizeBodyText(text: String?): String? {
            // The Kotlin literal "\\\\" is the regex \\, which matches one backslash, so every
            // backslash is removed. The "false" test uses the raw input and ignores case, so
            // "FALSE" gives null.
            val cleaned = text?.replace("\\\\".toRegex(), "")
            return if (cleaned.isNullOrEmpty() || text.equals("false", ignoreCase = true)) {
                null
            } else {
                cleaned
            }
        }

        /**
         * Applies the same rules as normalizeBodyText to the alternative body text.
         */
        private fun normalizeAltText(text: String?): String? {
            val cleaned = text?.replace("\\\\".toRegex(), "")
            return if (cleaned.isNullOrEmpty() || text.equals("false", ignoreCase = true)) {
                null
            } else {
                cleaned
            }
        }
    }
}
