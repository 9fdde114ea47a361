package sections

import com.dordevan.dlp.ResourceIds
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
import com.dordevan.dlp.data.repository.ResourceString
import com.dordevan.dlp.data.repository.SectionUiBuilder
import com.dordevan.dlp.data.repository.sections.OvulationTestWhatSay
import com.britezo.ovia.data.model.MetaData

/**
 * Every entry is MetaData of data type 29 tagged with cycleId. Within this section, entries differ
 * only by value.
 */
object OvulationSections {
    @JvmStatic
    fun buildOvulationSection(
        savedData: List<MetaData>,
        cycleId: Int,
        ignoreBlockIds: List<String>
    ): DefaultSectionUiModel {
        // The segmented control's value-3 entry reveals group 1. That group's banner label and
        // SIMPLE buttons both carry id 1 and start hidden or disabled. The value-3 entry lists as
        // options exactly the metadata of the group-1 buttons. Both lists map
        // OvulationTestWhatSay.entries, so they stay in step when that enum changes. The value-4
        // entry is exclusive across the whole section, while the others are exclusive only within
        // their group. Among the result buttons, only UNCLEAR is checkable.
        return SectionUiBuilder.buildSectionUiModel(
            savedData = savedData,
            cycleId = cycleId,
            sectionDetails = SectionDetails(
                title = ResourceString(ResourceIds.ovulationSectionTitle),
                subtitle = ResourceString(ResourceIds.ovulationSectionSubtitle),
                logPageColorCategory = LogPageColorCategory.FERTILITY,
                actionModel = ActionModel(
                    ResourceString(ResourceIds.ovulationSectionTitle),
                    ResourceString(ResourceIds.ovulationActionText)
                )
            ),
            uiModels = buildOvulationItems(cycleId),
            ignoreBlockIds = ignoreBlockIds
        )
    }

    // All entries of this section are stored as MetaData of data type 29
    private fun buildOvulationItems(cycleId: Int): List<ModelBase> =
        listOf(
            LabelItemModel(
                text = ResourceString(ResourceIds.ovulationBannerText),
                labelType = LabelType.BANNER
            ),
            ButtonsItemModel(
                id = 0,
                buttonType = ButtonType.SEGMENTED_CONTROL,
                buttons = listOf(
                    ListItemModel(
                        metadata = MetaData.create(dataType = 29, value = 3, cycleId = cycleId),
                        text = ResourceString(ResourceIds.resultRevealOptionText),
                        revealsGroups = listOf(1),
                        exclusiveType = ExclusiveType.GROUP,
                        options = OvulationTestWhatSay.entries.map { whatSay ->
                            MetaData.create(dataType = 29, value = whatSay.value, cycleId = cycleId)
                        }
                    ),
                    ListItemModel(
                        metadata = MetaData.create(dataType = 29, value = 4, cycleId = cycleId),
                        text = ResourceString(ResourceIds.sectionExclusiveOptionText),
                        exclusiveType = ExclusiveType.SECTION
                    )
                )
            ),
            LabelItemModel(
                id = 1,
                text = ResourceString(ResourceIds.whatSayBannerText),
                labelType = LabelType.BANNER,
                visible = false
            ),
            ButtonsItemModel(
                id = 1,
                buttonType = ButtonType.SIMPLE,
                buttons = OvulationTestWhatSay.entries.map { whatSay ->
                    ListItemModel(
                        metadata = MetaData.create(dataType = 29, value = whatSay.value, cycleId = cycleId),
                        text = ResourceString(whatSay.text),
                        exclusiveType = ExclusiveType.GROUP,
                        checkable = whatSay == OvulationTestWhatSay.UNCLEAR
                    )
                },
                enabled = false
            )
        )
}
