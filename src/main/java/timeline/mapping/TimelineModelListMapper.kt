/*
 * Splits timeline models into two sections. Each non-null model is mapped through
 * MetaTypeDispatcher and filed as simple when isSupportedModel accepts it, otherwise as not
 * simple, with input order kept in both lists. setSupportedTypes must be called before mapping any
 * model whose metaType is 1009 or at most 0, since mSupportedTypes is lateinit and reading it
 * unset throws.
 */
package timeline.mapping

import app.timeline.mapper.MetaTypeDispatcher
import app.timeline.mapper.TimelineTypesResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineSections
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

class TimelineModelListMapper(
    private val modelMappers: MetaTypeDispatcher,
    private val mTypesResolver: TimelineTypesResolver
) : TimelineListMapper {
    private lateinit var mSupportedTypes: Set<Int?>

    override fun mapModels(models: List<TimelineModel?>): TimelineSections {
        val notSimpleTypes = mutableListOf<TimelineUiModel>()
        val simpleTypes = mutableListOf<TimelineUiModel>()

        models.forEach { model ->
            model?.let {
                val uiModel = modelMappers.map(model)
                if (isSupportedModel(model)) {
                    simpleTypes.add(uiModel)
                } else {
                    notSimpleTypes.add(uiModel)
                }
            }
        }

        return TimelineSections.create(notSimpleTypes, simpleTypes)
    }

    fun isSupportedModel(model: TimelineModel): Boolean {
        if (model.metaType == null) return false
        if (model.metaType == 1009 && mSupportedTypes.contains(model.type)) return true
        // For example, metaType 0 with type 5 is supported when the set holds 5; otherwise it
        // falls through to the resolver.
        if (model.metaType <= 0 && mSupportedTypes.contains(model.type)) return true
        return mTypesResolver.isMetaType(model.metaType)
    }

    fun setSupportedTypes(supportedTypes: Set<Int?>) {
        this.mSupportedTypes = supportedTypes
    }
}
