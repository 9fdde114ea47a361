/*
 * Maps a photo entry through the base builder. It uses the same steps as an image entry but with
 * its own primary and secondary values: rank, sharing, model fields, the image as lazy alternative
 * body, and a share action. A non-empty sponsor name overrides the header subtitle.
 */
package app.timeline.mapper

import android.content.res.Resources
import android.text.TextUtils
import label.BodyResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class PhotoMapper(
    private val resources: Resources,
    bodyResolver: BodyResolver,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver, bodyResolver) {

    override fun map(model: TimelineModel): TimelineUiModel {
        val builder = toBuilder(model)
        // The lazy body setters come after addFromModel, so they are the last lazy body values set
        // before build.
        builder.setRank(2104)
            .setPrimaryValue("524")
            .setSecondaryValue("525")
            .setShareable(true)
            .addFromModel(resources, model)
            .setLazyBodyText(null)
            .setLazyBodyAlt(model.image)
            .addActionFromString(resources, "share")
        // Null or empty sponsor names skip the override.
        if (!TextUtils.isEmpty(model.sponsorName)) {
            builder.setHeaderSubtitleOverride(model.sponsorName)
        }
        return builder.build()
    }
}
