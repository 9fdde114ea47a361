/*
 * Extends the base mapping with values that the UiComponentResolver and DimensionResolver derive
 * from the model's type, then adds actions. setRank, setHeaderTitle, setSubtitleText and
 * setBodyHeadline are called here again after toBuilder has already called them with model fields,
 * and the rank here is always 2104. Each item gets a share action.
 */
package app.timeline.mapper

import android.content.res.Resources
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.DimensionResolver
import com.britezo.ovia.timeline.ui.UiComponentResolver
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.AppUtils

class ResolvedTimelineMapper(
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver,
    private val resources: Resources,
    private val colorResolver: DimensionResolver,
    private val resolver: UiComponentResolver
) : BaseTimelineMapper(dateResolver, typesResolver) {

    override fun toTimelineUiModel(model: TimelineModel): TimelineUiModel {
        val builder = toBuilder(model)
            .setRank(2104)
            .setColorValue(colorResolver.resolveDimension(model.type))
            .setHeaderTitle(resolver.resolveText(model.type))
            .setShareable(true)
            .setOrderIndex(model.type)
            .setSubOrderIndex(AppUtils.toInteger(model.subtypeObject).toInt())
            .setSubtitleText(resolver.resolveString(model.type))
            .setBodyHeadline(model.valueObject.toString())
            .addFromModel(resources, model)
            .addActionFromString(resources, "share")
        // A remove action follows share only when the resolver reports the component visible for
        // this type.
        if (resolver.isComponentVisible(model.type)) {
            builder.addActionFromString(resources, "remove")
        }
        return builder.build()
    }
}
