package sections

import com.dordevan.dlp.ResourceIds
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.LabelItemModel
import com.dordevan.dlp.data.model.LabelType
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.NumericInputItemModel
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.repository.ResourceString
import com.dordevan.dlp.data.repository.SectionUiBuilder
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.model.enums.units.Units

object WellnessSections {
    @JvmStatic
    fun buildWellnessSection(
        savedData: List<MetaData>,
        cycleId: Int,
        units: Units
    ): DefaultSectionUiModel {
        // Unlike the other sections, no ignoreBlockIds or actionModel is passed, so the builder's
        // defaults apply.
        return SectionUiBuilder.buildSectionUiModel(
            savedData = savedData,
            cycleId = cycleId,
            sectionDetails = SectionDetails(
                title = ResourceString(ResourceIds.wellnessSectionTitle),
                subtitle = ResourceString(ResourceIds.wellnessSectionSubtitle),
                logPageColorCategory = LogPageColorCategory.WELLNESS
            ),
            uiModels = buildWellnessItems(units)
        )
    }

    /**
     * The item list depends only on units. None of its items carry cycleId.
     */
    private fun buildWellnessItems(units: Units) = listOf(
        LabelItemModel(
            text = ResourceString(ResourceIds.wellnessBannerText),
            labelType = LabelType.BANNER
        ),
        NumericInputItemModel(
            id = 0,
            icon = ResourceString(ResourceIds.wellnessSectionTitle),
            level = 1,
            hint = ResourceString(units.weightIntegerPluralPostfixResId),
            maxValue = 19,
            decimalPlaces = 2
        )
    )
}
