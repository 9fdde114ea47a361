/*
 * Builds the base mapper's UI model, then sets a color value resolved from the model's type and
 * adds a share action read through the given resources. The base map entry point reaches this
 * override, so both paths give the same result.
 */
package app.timeline.mapper

import android.content.res.Resources
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.DimensionResolver
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class ColoredShareTimelineMapper(
    private val resources: Resources,
    private val colorResolver: DimensionResolver,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver) {

    override fun toTimelineUiModel(model: TimelineModel): TimelineUiModel =
        toBuilder(model)
            .setColorValue(colorResolver.resolveDimension(model.type))
            .addActionFromString(resources, "share")
            .build()
}
