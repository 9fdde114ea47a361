/*
 * Reports media when the video URL or URL is non-empty, or when the image string contains
 * "user_image"; null fields count as absent.
 */
package app.timeline.mapper

import com.britezo.ovia.timeline.datasource.TimelineModel

object TimelineMediaUtils {
    @JvmStatic
    fun hasMedia(model: TimelineModel) =
        model.videoUrl?.isNotEmpty() ?: false ||
                model.url?.isNotEmpty() ?: false ||
                model.image?.contains("user_image") ?: false
}
