/*
 * Maps a value entry. The colour value, header title and subtitle all come from resolvers keyed by
 * the entry's type. The headline is the model's value object as text. addFromModel runs after
 * these setters. A share action is requested for every entry.
 */
package app.timeline.mapper

import android.content.res.Resources
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.DimensionResolver
import com.britezo.ovia.timeline.ui.UiComponentResolver
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class ValueMapper(
    private val mResources: Resources,
    private val mColorResolver: DimensionResolver,
    private val mResolver: UiComponentResolver,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver) {

    override fun map(model: TimelineModel): TimelineUiModel =
        toBuilder(model)
            .setRank(2104)
            .setColorValue(mColorResolver.resolveDimension(model.type))
            .setHeaderTitle(mResolver.resolveText(model.type))
            .setSubtitleText(mResolver.resolveString(model.type))
            .setBodyHeadline(model.valueObject?.toString())
            .addFromModel(mResources, model)
            .addActionFromString(mResources, "share")
            .build()
}
