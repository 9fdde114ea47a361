/*
 * Routes each timeline entry to the mapper registered for its resolved type. When no mapper is
 * registered for that type, the entry goes to the default mapper.
 */
package app.timeline.mapper

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class MetaTypeDispatcher(
    private val defaultMapper: TimelineUiMapper,
    private val metaTypeMappers: Map<Int, TimelineUiMapper>,
    private val typesResolver: TimelineTypesResolver
) {

    fun map(model: TimelineModel): TimelineUiModel {
        val type = typesResolver.resolveType(model)
        // Mappers return non-null models, so the fallback runs only when the map has no entry for
        // the type.
        return metaTypeMappers[type]?.map(model)
            ?: defaultMapper.map(model)
    }
}
