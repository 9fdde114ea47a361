/*
 * Maps a title entry through the base builder. It clears the subtitle and the header subtitle
 * override, puts the model title in the footer alt text, and enables sharing with fixed primary
 * and secondary values. It then adds the model's fields and a share action. A non-empty sponsor
 * name becomes the header alt text.
 */
package app.timeline.mapper

import android.content.res.Resources
import android.text.TextUtils
import label.BodyResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class TitleMapper(
    private val resources: Resources,
    bodyResolver: BodyResolver,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver, bodyResolver) {

    override fun map(model: TimelineModel): TimelineUiModel {
        val builder = toBuilder(model)
        builder.setRank(2104)
            .setSubtitleText(null)
            .setHeaderSubtitleOverride(null)
            .setFooterAltText(model.title)
            .setShareable(true)
            .setPrimaryValue("524")
            .setSecondaryValue("525")
            .addFromModel(resources, model)
            .addActionFromString(resources, "share")
        // A null or empty sponsor leaves the header alt text as the builder has it.
        if (!TextUtils.isEmpty(model.sponsorName)) {
            builder.setHeaderAltText(model.sponsorName)
        }
        return builder.build()
    }
}
