/*
 * Maps the model with the base builder unchanged and adds a single share action, read through the
 * given resources, before building.
 */
package app.timeline.mapper

import android.content.res.Resources
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class ShareTimelineMapper(
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver,
    private val resources: Resources
) : BaseTimelineMapper(dateResolver, typesResolver) {

    override fun toTimelineUiModel(model: TimelineModel): TimelineUiModel =
        toBuilder(model)
            .addActionFromString(resources, "share")
            .build()
}
