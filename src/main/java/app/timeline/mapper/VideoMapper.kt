/*
 * Maps a video entry through the base builder with a fixed rank and fixed primary and secondary
 * values. It adds the model's fields and a share action. Sharing is enabled only when the entry
 * has a URL or a video URL.
 */
package app.timeline.mapper

import android.content.res.Resources
import android.text.TextUtils
import label.BodyResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class VideoMapper(
    private val resources: Resources,
    dateResolver: DateResolver,
    bodyResolver: BodyResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver, bodyResolver) {

    override fun map(model: TimelineModel): TimelineUiModel =
        toBuilder(model)
            .setRank(2104)
            .setPrimaryValue("518")
            .setSecondaryValue("519")
            .addFromModel(resources, model)
            .setShareable(!TextUtils.isEmpty(model.url) || !TextUtils.isEmpty(model.videoUrl))
            .addActionFromString(resources, "share")
            .build()
}
