/*
 * Builds the wellness section of a log page: a banner plus one numeric input whose unit label
 * depends on the given Units. It has no action, and no ignoreBlocks are passed.
 */
package sections

import com.britezo.pregnancy.R
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.LabelItemModel
import com.dordevan.dlp.data.model.LabelType
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.NumericInputItemModel
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.response.DataPoint
import com.dordevan.dlp.data.repository.ResourceString
import com.dordevan.dlp.data.repository.buildSectionUiModel
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.model.enums.units.Units

/**
 * Holds no state; each call builds a new two-item component list.
 */
object WellnessSections {
    @JvmStatic
    fun buildWellnessSection(
        savedData: List<DataPoint>,
        cycleId: Int,
        units: Units
    ): DefaultSectionUiModel {
        // Unlike the test sections, no ActionModel or ignoreBlocks argument is given, so
        // buildSectionUiModel's own defaults apply.
        return buildSectionUiModel(
            savedData = savedData,
            dataId = cycleId,
            sectionDetails = SectionDetails(
                title = ResourceString(R.string.wellnessSectionTitle),
                icon = ResourceString(R.string.wellnessSectionSubtitle),
                colorCategory = LogPageColorCategory.WELLNESS
            ),
            components = buildWellnessItems(units)
        )
    }

    /**
     * The numeric input reuses the section title as its content description. It is given id 0,
     * level 1, minValue 19 and 2 decimal places, and its unit string comes from
     * units.getWeightIntegerPluralPostfixResId().
     */
    private fun buildWellnessItems(units: Units) = listOf(
        LabelItemModel(
            text = ResourceString(R.string.wellnessBannerText),
            type = LabelType.BANNER
        ),
        NumericInputItemModel(
            id = 0,
            fieldContentDescription = ResourceString(R.string.wellnessSectionTitle),
            level = 1,
            unit = ResourceString(units.getWeightIntegerPluralPostfixResId()),
            minValue = 19,
            decimalPlaces = 2
        )
    )
}
