package app.timeline.mapper

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

/**
 * Written for the build (missing in the first commit): maps one server timeline model to the card
 * the list shows (MetaTypeDispatcher picks the mapper by the model's resolved type).
 */
interface TimelineUiMapper {
    fun map(model: TimelineModel): TimelineUiModel
}
