/*
 * Builds the UI model for an ad entry from scratch instead of through the base mapper. map first
 * sets shared header, colour, tracking and badge fields. It then branches on adType to one of
 * three appliers. Each applier sets or clears the lazy body and walks the display items through
 * applyDisplayItems. Display items are matched by name to builder fields or card actions. A later
 * item therefore overwrites an earlier one for single-valued fields. An unknown adType gets only
 * the shared fields.
 */
package app.timeline.mapper

import android.content.res.Resources
import com.britezo.ovia.domain.model.ActorMessage
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.datasource.TimelineDisplayModel
import com.britezo.ovia.timeline.datasource.TimelineMediaItem
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.CarouselItemModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModelBuilder
import com.britezo.ovia.timeline.uimodel.capitalizeFirst
import com.britezo.ovia.timeline.uimodel.parseSizeFromUrl
import com.britezo.ovia.utils.LinkRouter

class TimelineMapper(
    private val mResources: Resources,
    private val mTypesResolver: TimelineTypesResolver
) : TimelineUiMapper {

    /**
     * Null or empty input returns an empty list. Otherwise each media item keeps its URL and text
     * and takes its size pair from parseSizeFromUrl. When that returns null, the defaults are 600
     * and 427.
     */
    private fun toCarouselItems(mediaItems: List<TimelineMediaItem>?): List<CarouselItemModel> {
        if (mediaItems.isNullOrEmpty()) return emptyList()
        return mediaItems.map { item ->
            val size = parseSizeFromUrl(item.url)
            CarouselItemModel(
                item.url,
                item.text,
                (size?.first ?: 600),
                (size?.second ?: 427)
            )
        }
    }

    /**
     * Sorts tracking URLs by item name: "impressionUrl" goes into the first list and "expandUrl"
     * into the second, each in the original order. Null items and other names are dropped. Null
     * URLs are kept here and filtered out in map.
     */
    private fun collectTrackingUrls(model: TimelineModel): Pair<MutableList<String?>, MutableList<String?>> {
        val extra = mutableListOf<String?>()
        val secondary = mutableListOf<String?>()
        model.trackingItems?.forEach { trackingItem ->
            when (trackingItem?.name) {
                "impressionUrl" -> extra.add(trackingItem.url)
                "expandUrl" -> secondary.add(trackingItem.url)
            }
        }
        return extra to secondary
    }

    /**
     * Clears both lazy body fields and applies the display items. It then sets the carousel and
     * enables it only when at least one media item was converted. An ad with no media therefore
     * gets an empty, disabled carousel.
     */
    private fun applyCarousel(builder: TimelineUiModelBuilder, model: TimelineModel) {
        builder.setLazyBodyText(null)
        builder.setLazyBodyAlt(null)
        applyDisplayItems(builder, model.displayItems)
        val items = toCarouselItems(model.mediaItems)
        builder.setCarouselItems(items)
        builder.setCarouselEnabled(items.isNotEmpty())
    }

    /**
     * Names are compared exactly. A name that repeats applies its effect again: it overwrites
     * single fields, or adds another action for the action-producing names.
     */
    private fun applyDisplayItems(builder: TimelineUiModelBuilder, displayItems: List<TimelineDisplayModel>?) {
        displayItems?.forEach { item ->
            when (item.name) {
                "adText" -> builder.setBodyHeadline(item.text)
                "headline" -> builder.setSubtitleText(item.text)
                "ctaButton" -> {
                    // Only the first action's actor is used. Its name, with message params
                    // appended, goes into both the footer label and the footnote. Footer text,
                    // highlighting and expandability are set even when the item has no actions.
                    if (!item.actions.isNullOrEmpty()) {
                        val ctaActor = item.actions[0].actor
                        val footer = LinkRouter.appendMessageParams(ctaActor.actorName, ctaActor.messages)
                        builder.setFooterLabel(footer)
                        builder.setFootnote(footer)
                    }
                    builder.setFooterText(item.text)
                    builder.setHighlighted(item.isAnimated)
                    builder.setExpandable(item.isHidden)
                }
                "hide" -> {
                    // Example: messages "HidePid1"=a and "hidepid2"=b set primary a and secondary
                    // b. Property matching ignores case, and a repeated property lets the last
                    // value win. No action means no values and no Hide action.
                    if (!item.actions.isNullOrEmpty()) {
                        val actor: OviaActor = item.actions[0].actor
                        val messages: List<ActorMessage>? = actor.messages
                        if (!messages.isNullOrEmpty()) {
                            for (message in messages) {
                                if ("hidepid1".equals(message.property, ignoreCase = true)) {
                                    builder.setPrimaryValue(message.value)
                                } else if ("hidepid2".equals(message.property, ignoreCase = true)) {
                                    builder.setSecondaryValue(message.value)
                                }
                            }
                        }
                        // The Hide action links to the bare actor name without message params. It
                        // reads builder.colorCategory at this moment, which holds the category map
                        // set before dispatching.
                        builder.addAction(
                            CardAction(
                                capitalizeFirst(item.name),
                                actor.actorName,
                                null,
                                null,
                                null,
                                null,
                                false,
                                builder.colorCategory
                            )
                        )
                    }
                }
                "share" -> builder.addActionFromString(mResources, "share")
                "subHeadline" -> builder.setHeaderSubtitleOverride(item.text)
                "shareMessage" -> builder.setLinkUrl(item.text)
                else -> if (!item.actions.isNullOrEmpty()) {
                    val actor = item.actions[0].actor
                    builder.addAction(
                        CardAction(
                            capitalizeFirst(item.name),
                            LinkRouter.appendMessageParams(
                                actor.actorName,
                                actor.messages
                            ),
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * Marks the card dismissed, hidden and not highlighted before the display items run. A
     * "ctaButton" item can still turn highlighting back on through its isAnimated flag.
     */
    private fun applyExpandable(builder: TimelineUiModelBuilder, model: TimelineModel) {
        builder.setLazyBodyAlt(null)
        builder.markDismissed()
        builder.markHidden()
        builder.setHighlighted(false)
        val mediaItems = model.mediaItems
        if (!mediaItems.isNullOrEmpty()) {
            // Only the first media URL is used; it becomes the lazy body text and enables the
            // body.
            builder.setLazyBodyText(mediaItems[0].url)
            builder.setBodyEnabled(true)
        }
        applyDisplayItems(builder, model.displayItems)
    }

    /**
     * Text ads only clear the lazy body fields and then apply the display items.
     */
    private fun applyText(builder: TimelineUiModelBuilder, model: TimelineModel) {
        builder.setLazyBodyText(null)
        builder.setLazyBodyAlt(null)
        applyDisplayItems(builder, model.displayItems)
    }

    override fun map(model: TimelineModel): TimelineUiModel {
        // Tracking URLs are gathered before building; null entries are removed when they are
        // passed to the builder.
        val (extraItems, secondaryItems) = collectTrackingUrls(model)

        val builder = TimelineUiModelBuilder(mTypesResolver, null)
            .setRank(2104)
            .setId(model.type)
            .setTimestamp(model.timestamp)
            .setColorName(model.adColor)
            .setColorCategory(model.colorCategory ?: TimelineColorCategory.GENERAL)
            .setHeaderTitle(model.adIcon)
            .setSponsored(TimelineMediaUtils.hasMedia(model))
            .setBodyCta(model.imageContentDesc)
            .setExtraItems(extraItems.filterNotNull())
            .setSecondaryItems(secondaryItems.filterNotNull())
            .setBadgeCount(1)

        // Matching is exact and case-sensitive. Any other value, including null, skips the display
        // items, so no headline, footer or actions are set.
        when (model.adType) {
            "carousel" -> applyCarousel(builder, model)
            "text" -> applyText(builder, model)
            "expandable" -> applyExpandable(builder, model)
        }
        return builder.build()
    }

}
