/*
 * Maps a sponsored text entry through the base builder. The model fills the fields where it can,
 * and resolvers fill the gaps. resolveIcon falls back to the component resolver's text when the
 * model has no icon. resolveSponsorName falls back to the formatted timestamp when no sponsor is
 * named. The dimension resolver supplies a colour value only when the model carries no colour. The
 * footer alt text is the model text, and a share action is added.
 */
package app.timeline.mapper

import android.content.res.Resources
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.DimensionResolver
import com.britezo.ovia.timeline.ui.UiComponentResolver
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class SponsoredTextMapper(
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver,
    private val mResources: Resources,
    private val mColorResolver: DimensionResolver,
    private val mResolver: UiComponentResolver,
) : BaseTimelineMapper(dateResolver, typesResolver) {

    override fun map(model: TimelineModel): TimelineUiModel {
        val builder = toBuilder(model)
        builder.setRank(2104)
            .setHeaderTitle(resolveIcon(model))
            .setFooterAltText(model.text)
            .setHeaderAltText(resolveSponsorName(model))
            .setBodyHeadline(model.valueObject.toString())
            .setShareable(true)
            .addFromModel(mResources, model)
            .addActionFromString(mResources, "share")
        // A non-empty model colour means no colour value is set here.
        if (model.color.isNullOrEmpty()) {
            builder.setColorValue(mColorResolver.resolveDimension(model.type))
        }
        return builder.build()
    }

    /**
     * Null and empty icons are treated alike; both use the text resolved from the entry's type.
     */
    private fun resolveIcon(model: TimelineModel): String? {
        return if (model.icon.isNullOrEmpty()) {
            mResolver.resolveText(model.type)
        } else {
            model.icon
        }
    }

    /**
     * Example: with no sponsor and a timestamp of today at 00:00:00, the header alt text is the
     * plain today string from DateTextFormatter.
     */
    private fun resolveSponsorName(model: TimelineModel): String? {
        return if (model.sponsorName.isNullOrEmpty()) {
            getDateResolver().formatDate(model.timestamp)
        } else {
            model.sponsorName
        }
    }

}
