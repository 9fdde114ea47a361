/*
 * Builds a minimal timeline UI model for an ad-unit entry with a fixed rank, the entry's timestamp
 * and its ad unit id. It creates the builder directly instead of through toBuilder.
 */
package app.timeline.mapper

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModelBuilder

class AdUnitMapper(dateResolver: DateResolver, private val typesResolver: TimelineTypesResolver) : BaseTimelineMapper(dateResolver, typesResolver) {

    override fun map(model: TimelineModel): TimelineUiModel {
        return TimelineUiModelBuilder(typesResolver, null)
            .setRank(2109)
            .setTimestamp(model.timestamp)
            .setAdUnitId(model.adUnit ?: "")
            .build()
    }

}
