/*
 * Converts a TimelineModel into a TimelineUiModel by copying its fields into a
 * TimelineUiModelBuilder. map delegates to the open toTimelineUiModel, which by default builds
 * toBuilder's result unchanged. Subclasses override toTimelineUiModel and add to the builder from
 * toBuilder before calling build, so calls through map pick up their changes. The DateResolver
 * fills empty subtitles from the timestamp. The TimelineTypesResolver both picks the rank and is
 * handed to every builder, along with the optional BodyResolver.
 */
package app.timeline.mapper

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModelBuilder
import label.BodyResolver

open class BaseTimelineMapper : TimelineUiMapper {

    private val dateResolver: DateResolver
    private val typesResolver: TimelineTypesResolver
    /**
     * Null when the two-argument constructor is used; passed as is into each builder that
     * toBuilder creates.
     */
    private val helper: BodyResolver?

    constructor(
        dateResolver: DateResolver,
        typesResolver: TimelineTypesResolver
    ) : this(dateResolver, typesResolver, null)

    constructor(
        dateResolver: DateResolver,
        typesResolver: TimelineTypesResolver,
        helper: BodyResolver?
    ) {
        this.dateResolver = dateResolver
        this.typesResolver = typesResolver
        this.helper = helper
    }

    // Falls back to the formatted timestamp when no subtitle is given
    private fun fallbackSubtitle(subtitle: String?, timestamp: String?): String? =
        if (subtitle.isNullOrEmpty()) dateResolver.formatDate(timestamp ?: "") else subtitle

    /**
     * Open hook for subclasses; the base version adds nothing between toBuilder and build.
     */
    open fun toTimelineUiModel(model: TimelineModel): TimelineUiModel = toBuilder(model).build()

    /**
     * Goes through the open method, so a subclass override of toTimelineUiModel is what map
     * returns.
     */
    override fun map(model: TimelineModel): TimelineUiModel = toTimelineUiModel(model)

    /**
     * Returns the builder unbuilt so subclasses can call more setters before build. Rank comes
     * from resolveType, so a recognised metaType replaces model.type. Missing Int fields become
     * -1, a missing colorCategory becomes GENERAL and a missing videoAutoPlay becomes false. The
     * footer label takes button2Url unless it is null or empty; for example, button2Url "" and url
     * "u" give "u". Header subtitle override and header alt text both fall back to the formatted
     * timestamp. Sponsored comes from hasMedia, and the badge count is always 1.
     */
    fun toBuilder(model: TimelineModel): TimelineUiModelBuilder =
        TimelineUiModelBuilder(typesResolver, helper)
            .setRank(typesResolver.resolveType(model))
            .setContentType(model.metaType ?: -1)
            .setId(model.type)
            .setSubType(model.subtypeObject)
            .setDefaultTitle(model.dateTime)
            .setBodyHeadline(model.text)
            .setBodyCaption(model.textLink)
            .setBodyLabel(model.textLinkContentDesc)
            .setSubtitleText(model.title)
            .setHeaderSubtitleOverride(
                fallbackSubtitle(model.subtitle, model.timestamp)
            )
            .setHeaderTitle(model.icon)
            .setFooterText(model.button2)
            .setFooterLabel(
                if (model.button2Url.isNullOrEmpty()) model.url else model.button2Url
            )
            .setFootnote(model.url)
            .setColorName(model.color)
            .setColorCategory(model.colorCategory ?: TimelineColorCategory.GENERAL)
            .setTimestamp(model.timestamp)
            .setLazyBodyText(model.image)
            .setLazyBodyAlt(model.image2)
            .setSponsored(TimelineMediaUtils.hasMedia(model))
            .setBodyCta(model.imageContentDesc)
            .setFooterAltText(model.title2)
            .setHeaderAltText(fallbackSubtitle(model.subtitle2, model.timestamp))
            .setLabelKey(model.category)
            .setState(model.childId ?: -1)
            .setPrimaryValueInt(model.hidePid1 ?: -1)
            .setSecondaryValueInt(model.hidePid2 ?: -1)
            .setPayload(model.valueObject)
            .setSecondaryPayload(model.alternativeValue)
            .setLinkUrl(model.shareMessage)
            .setCtaUrl(model.sponsorName)
            .setPriority(model.id ?: -1)
            .setBodyStyle(model.videoUrl)
            .setSubtitle(model.videoSeries)
            .setPinned(model.videoAutoPlay ?: false)
            .setBodyText(model.authorImage)
            .setBodyDetail(model.authorName)
            .setBodyNote(model.authorPrefix)
            .setVideoMilestones(model.videoPlayMilestones)
            .setExtraItems(model.visibilityTracking)
            .setExpandable(model.isCtaButtonHidden)
            .setHighlighted(model.isCtaButtonAnimated)
            .setBadgeCount(1)

    /**
     * Gives subclasses access to the private date resolver.
     */
    protected fun getDateResolver(): DateResolver = dateResolver
}
