/*
 * Maps a user-image entry through the base builder and the model's fields. Sharing is enabled only
 * when the entry has a URL, a video URL or an image name starting with "user_image". No rank or
 * share action is set here.
 */
package app.timeline.mapper

import android.content.res.Resources
import android.text.TextUtils
import label.BodyResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class UserImageMapper(
    bodyResolver: BodyResolver,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver,
    private val resources: Resources
) : BaseTimelineMapper(dateResolver, typesResolver, bodyResolver) {

    override fun map(model: TimelineModel): TimelineUiModel =
        toBuilder(model)
            .addFromModel(resources, model)
            .setShareable(!TextUtils.isEmpty(model.url) || hasUserImage(model))
            .build()

    /**
     * Example: with empty url and videoUrl, image "user_image_1" gives true. A null image gives
     * false, because the safe call yields null and null is not equal to true.
     */
    private fun hasUserImage(model: TimelineModel): Boolean {
        return (!TextUtils.isEmpty(model.videoUrl) || !TextUtils.isEmpty(model.url) || model.image?.startsWith("user_image") == true)
    }

}
