/*
 * Builds the ovulation-test section of a log page by passing the saved data points, fixed section
 * details and a component list to buildSectionUiModel. The component list holds a banner, a
 * two-option segmented control, and a hidden banner and a hidden button group that both use id 1.
 * The first option's triggers list the same MetaData values that the hidden buttons carry. cycleId
 * is both the section's dataId and the sectionId of every MetaData built here.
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
import com.dordevan.dlp.data.model.ModelBase
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.response.DataPoint
import com.dordevan.dlp.data.repository.ResourceString
import com.dordevan.dlp.data.repository.buildSectionUiModel
import com.dordevan.dlp.data.repository.sections.OvulationTestWhatSay
import com.britezo.ovia.data.model.MetaData

/**
 * Holds no state; each call builds new models from listOf, so nothing is shared between cycles.
 */
object OvulationSections {
    /**
     * savedData and ignoreBlockIds go to buildSectionUiModel unchanged; the title string is used
     * both as the section title and as the first ActionModel argument, and the subtitle string
     * fills the icon slot.
     */
    @JvmStatic
    fun buildOvulationSection(
        savedData: List<DataPoint>,
        cycleId: Int,
        ignoreBlockIds: List<Int>
    ): DefaultSectionUiModel {
        // Worked example for cycleId 7: the first segmented option carries MetaData(pid 29, value
        // 3, sectionId 7) and the second carries value 4. The first option's revealsGroups entry 1
        // matches the id of the hidden label and button group, which both start with visible =
        // false. That group has one button per OvulationTestWhatSay entry, and only the UNCLEAR
        // entry is checkable.
        return buildSectionUiModel(
            savedData = savedData,
            dataId = cycleId,
            sectionDetails = SectionDetails(
                title = ResourceString(R.string.ovulationSectionTitle),
                icon = ResourceString(R.string.ovulationSectionSubtitle),
                colorCategory = LogPageColorCategory.FERTILITY,
                action = ActionModel(
                    ResourceString(R.string.ovulationSectionTitle),
                    ResourceString(R.string.ovulationActionText)
                )
            ),
            components = buildOvulationItems(cycleId),
            ignoreBlocks = ignoreBlockIds
        )
    }

    // All entries of this section are stored as MetaData of data type 29
    private fun buildOvulationItems(cycleId: Int): List<ModelBase> =
        listOf(
            LabelItemModel(
                text = ResourceString(R.string.ovulationBannerText),
                type = LabelType.BANNER
            ),
            ButtonsItemModel(
                id = 0,
                buttonType = ButtonType.SEGMENTED_CONTROL,
                buttons = listOf(
                    ListItemModel(
                        metadata = MetaData.create(pid = 29, value = 3, sectionId = cycleId),
                        text = ResourceString(R.string.resultRevealOptionText),
                        revealsGroups = listOf(1),
                        exclusiveType = ExclusiveType.GROUP,
                        triggers = OvulationTestWhatSay.entries.map { whatSay ->
                            MetaData.create(pid = 29, value = whatSay.value, sectionId = cycleId)
                        }
                    ),
                    ListItemModel(
                        metadata = MetaData.create(pid = 29, value = 4, sectionId = cycleId),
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
                buttons = OvulationTestWhatSay.entries.map { whatSay ->
                    ListItemModel(
                        metadata = MetaData.create(pid = 29, value = whatSay.value, sectionId = cycleId),
                        text = ResourceString(whatSay.text),
                        exclusiveType = ExclusiveType.GROUP,
                        checkable = whatSay == OvulationTestWhatSay.UNCLEAR
                    )
                },
                visible = false
            )
        )
}
