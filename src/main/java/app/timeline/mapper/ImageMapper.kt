/*
 * Maps an image entry onto the base builder. It sets a fixed rank, fixed primary and secondary
 * values, sharing, the model's fields and a share action. The model image becomes the lazy
 * alternative body. A non-empty sponsor name then overrides the header subtitle.
 */
package app.timeline.mapper

import android.content.res.Resources
import android.text.TextUtils
import label.BodyResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class ImageMapper(
    private val resources: Resources,
    bodyResolver: BodyResolver,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver, bodyResolver) {

    override fun map(model: TimelineModel): TimelineUiModel {
        val builder = toBuilder(model)
        // The lazy body setters run after addFromModel, so null text and the model image are the
        // last lazy body values set before build.
        builder.setRank(2104)
            .setPrimaryValue("518")
            .setSecondaryValue("519")
            .setShareable(true)
            .addFromModel(resources, model)
            .setLazyBodyText(null)
            .setLazyBodyAlt(model.image)
            .addActionFromString(resources, "share")
        // A null or empty sponsor name leaves the header subtitle as the builder already has it.
        if (!TextUtils.isEmpty(model.sponsorName)) {
            builder.setHeaderSubtitleOverride(model.sponsorName)
        }
        return builder.build()
    }
}
