/*
 * Turns response Data into header UI items: each entry becomes a TimelineModel, the list mapper
 * sections them, and only headerItems is kept; empty input skips the mapper.
 */
package timeline.mapping

import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class TimelineResponseMapper(private val defaultListMapper: TimelineModelListMapper) {

    fun toHeaderItems(responseData: List<Data>): List<TimelineUiModel> =
        if (responseData.isEmpty()) {
            emptyList()
        } else {
            defaultListMapper.mapModels(responseData.map { TimelineModel.createFromResponseData(it) }).headerItems
        }
}
