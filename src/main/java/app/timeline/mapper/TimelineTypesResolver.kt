/*
 * Chooses the type number used as a timeline item's rank. A model's metaType wins when it is one
 * of the five listed values or 1009; otherwise the model's own type is used. The listed values sit
 * in a companion set that is filled once at class initialisation.
 */
package app.timeline.mapper

import com.britezo.ovia.timeline.datasource.TimelineModel

abstract class TimelineTypesResolver {

    private fun isSpecialMetaType(type: Int?): Boolean =
        type != null && type == 1009

    fun isMetaType(type: Int?): Boolean = type != null && META_TYPES.contains(type)

    // A recognised meta type takes the place of the model's own type
    open fun resolveType(model: TimelineModel): Int {
        val metaType = model.metaType
        // For example, a metaType of 2102 returns 2102, while a metaType of 5 or null returns
        // model.type.
        if (metaType != null && (isMetaType(metaType) || isSpecialMetaType(metaType))) {
            return metaType
        }
        return model.type
    }

    companion object {

        private val META_TYPES = HashSet<Int>()

        init {
            META_TYPES.add(2100)
            META_TYPES.add(2101)
            META_TYPES.add(2102)
            META_TYPES.add(2103)
            META_TYPES.add(2104)
        }
    }
}
