/*
 * Builds the pregnancy-test section of a log page. The component list has the same shape as the
 * ovulation section, but every MetaData uses pid 14 and the answers come from
 * PregnancyTestWhatSay. A segmented control offers a result option with value 3, which names group
 * 1 in revealsGroups, and a section-exclusive option with value 4. Group 1 is a banner and a
 * button group that are both hidden at first.
 */
package sections

import com.britezo.pregnancy.R
import com.dordevan.dlp.data.model.ActionModel
import com.dordevan.dlp.data.model.ButtonType
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.ExclusiveType
import com.dordevan.dlp.data.model.LabelItemModel
import com.dordevan.dlp.data.model.LabelType
import com.dordevan.dlp.data.model.ListItemModel
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.response.DataPoint
import com.dordevan.dlp.data.repository.ResourceString
import com.dordevan.dlp.data.repository.buildSectionUiModel
import com.dordevan.dlp.data.repository.sections.PregnancyTestWhatSay
import com.britezo.ovia.data.model.MetaData

/**
 * Holds no state; each call to buildPregnancySection returns models built fresh for the given
 * cycleId.
 */
object PregnancySections {
    /**
     * ignoreBlockIds and savedData are forwarded as they are, and cycleId becomes both the dataId
     * and the sectionId of every MetaData item.
     */
    @JvmStatic
    fun buildPregnancySection(
        savedData: List<DataPoint>,
        cycleId: Int,
        ignoreBlockIds: List<Int>
    ): DefaultSectionUiModel {
        // Worked example for cycleId 3: the options are MetaData(14, 3, 3) and MetaData(14, 4, 3).
        // The first option's triggers map every PregnancyTestWhatSay value to MetaData with pid
        // 14, the same values the hidden group-1 buttons carry. Only the UNCLEAR button is marked
        // checkable.
        return buildSectionUiModel(
            savedData = savedData,
            dataId = cycleId,
            sectionDetails = SectionDetails(
                title = ResourceString(R.string.pregnancySectionTitle),
                icon = ResourceString(R.string.pregnancySectionSubtitle),
                colorCategory = LogPageColorCategory.PREGNANCY,
                action = ActionModel(
                    ResourceString(R.string.pregnancySectionTitle),
                    ResourceString(R.string.pregnancyActionText)
                )
            ),
            components = buildPregnancyItems(cycleId),
            ignoreBlocks = ignoreBlockIds
        )
    }

    // All entries of this section are stored as MetaData of data type 14
    private fun buildPregnancyItems(cycleId: Int) = listOf(
        LabelItemModel(
            text = ResourceString(R.string.pregnancyBannerText),
            type = LabelType.BANNER
        ),
        ButtonsItemModel(
            id = 0,
            buttonType = ButtonType.SEGMENTED_CONTROL,
            buttons = listOf(
                ListItemModel(
                    metadata = MetaData.create(pid = 14, value = 3, sectionId = cycleId),
                    text = ResourceString(R.string.resultRevealOptionText),
                    revealsGroups = listOf(1),
                    exclusiveType = ExclusiveType.GROUP,
                    triggers = PregnancyTestWhatSay.entries.map { whatSay ->
                        MetaData.create(pid = 14, value = whatSay.value, sectionId = cycleId)
                    }
                ),
                ListItemModel(
                    metadata = MetaData.create(pid = 14, value = 4, sectionId = cycleId),
                    text = ResourceString(R.string.sectionExclusiveOptionText),
                    exclusiveType = ExclusiveType.SECTION
                )
            )
        ),
        LabelItemModel(
            id = 1,
            text = ResourceString(R.string.whatSayBannerText),
            type = LabelType.BANNER,
            visible = false
        ),
        ButtonsItemModel(
            id = 1,
            buttonType = ButtonType.SIMPLE,
            buttons = PregnancyTestWhatSay.entries.map { whatSay ->
                ListItemModel(
                    metadata = MetaData.create(pid = 14, value = whatSay.value, sectionId = cycleId),
                    text = ResourceString(whatSay.text),
                    exclusiveType = ExclusiveType.GROUP,
                    checkable = whatSay == PregnancyTestWhatSay.UNCLEAR
                )
            },
            visible = false
        )
    )
}
