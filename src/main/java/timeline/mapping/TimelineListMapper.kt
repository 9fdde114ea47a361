package timeline.mapping

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineSections

/**
 * Written for the build (missing in the first commit): turns the server's timeline models into
 * the header's items and the list's cards.
 */
interface TimelineListMapper {
    fun mapModels(models: List<TimelineModel?>): TimelineSections
}
