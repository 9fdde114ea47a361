/*
 * Builds a LogSection UI model from a server SectionModel and the user's saved DataPoints.
 * buildSection first wraps the section's title, icon, colour and optional modal into
 * SectionDetails, then dispatches on idConstant. Some kinds go to outside builders, some are
 * assembled here from fixed components, and the rest fall back to buildItems, which turns each
 * block into a component by its numeric blockType. The mutable flaggedSectionIds list is per-call
 * state on the instance: buildSection clears it, then collectFlaggedSections or buildButtonGroup
 * fill it, and it is handed to the section builders.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R
import com.dordevan.dlp.data.model.ActionModel
import com.dordevan.dlp.data.model.BloodPressureSectionUiModel
import com.dordevan.dlp.data.model.ButtonType
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.model.DefaultModel
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.EmptyComponent
import com.dordevan.dlp.data.model.ExclusiveType
import com.dordevan.dlp.data.model.ImageUploadSectionUiModel
import com.dordevan.dlp.data.model.ItemWithIdModel
import com.dordevan.dlp.data.model.LabelItemModel
import com.dordevan.dlp.data.model.LabelType
import com.dordevan.dlp.data.model.LinkModel
import com.dordevan.dlp.data.model.ListItemModel
import com.dordevan.dlp.data.model.LogSection
import com.dordevan.dlp.data.model.MaxLengthTextField
import com.dordevan.dlp.data.model.MetaDataSection
import com.dordevan.dlp.data.model.ModelBase
import com.dordevan.dlp.data.model.NamedOption
import com.dordevan.dlp.data.model.NumericInputItemModel
import com.dordevan.dlp.data.model.OffsetModel
import com.dordevan.dlp.data.model.OrdinalModel
import com.dordevan.dlp.data.model.SearchComponent
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.SummaryType
import com.dordevan.dlp.data.model.SummaryUiModel
import com.dordevan.dlp.data.model.TimePeriodSection
import com.dordevan.dlp.data.model.UnsetModel
import com.dordevan.dlp.data.model.ZeroModel
import com.dordevan.dlp.data.model.response.BlockModel
import com.dordevan.dlp.data.model.response.DataPoint
import com.dordevan.dlp.data.model.response.SectionModel
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.TimedValueMetaData
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import app.main.AppPreferences
import sections.OvulationSections
import sections.PregnancySections
import sections.WellnessSections
import icons.toIcon
import java.time.LocalTime

/**
 * The config is read in two places only: the weight branch of buildSection uses it for measurement
 * units, and buildSleepSection uses it for a stored timer start.
 */
class SectionMapper(
    private val config: AppPreferences,
) {

    companion object

    /**
     * Ids are appended once per qualifying row, not once per block, so a block with two rows that
     * reveal other blocks appears twice.
     */
    private val flaggedSectionIds = mutableListOf<Int>() // Blocks whose `onSelectBlocks` field is populated

    fun buildSection(section: SectionModel, savedData: List<DataPoint>): LogSection {
        // The list lives on the instance, so without this clear the ids collected for the previous
        // section would be passed to the builders for this one.
        flaggedSectionIds.clear()
        val blocks = section.blocks
        val modal = section.modal
        // Details are built for every section, but the ovulation, pregnancy and weight branches
        // below never use them. A null modal gives a null action, and null links give a null link
        // list.
        val details = SectionDetails(
            ServerStringFactory.asServerString(section.title),
            ServerStringFactory.asServerString(section.icon.toIcon()),
            section.getColorCategory(),
            modal?.let {
                ActionModel(
                    ServerStringFactory.asServerString(it.title),
                    ServerStringFactory.asServerString(it.text),
                    it.links?.map { link -> LinkModel(ServerStringFactory.asServerString(link.text), link.url) }
                )
            }
        )

        // Each branch returns directly, so at most one builder runs per call, and an unrecognised
        // idConstant always reaches the else branch.
        when (section.idConstant) {
            "LOG_SECTION_OVULATION_TEST" -> {
                // These builders get the flagged ids but never pass through buildButtonGroup, so
                // the ids must be collected from the raw blocks before the call.
                collectFlaggedSections(blocks)
                return OvulationSections.buildOvulationSection(savedData, section.id, flaggedSectionIds)
            }
            "LOG_SECTION_PREGNANCY_TEST" -> {
                collectFlaggedSections(blocks)
                return PregnancySections.buildPregnancySection(savedData, section.id, flaggedSectionIds)
            }
            "LOG_SECTION_WEIGHT" -> {
                // The weight section is built from saved data and the unit preference alone;
                // blocks and details are ignored.
                return WellnessSections.buildWellnessSection(savedData, section.id, config.getWeightMeasureUnits())
            }
            "LOG_SECTION_SLEEP" -> {
                return buildSleepSection(section.id, details, savedData)
            }
            "LOG_SECTION_PERIOD" -> {
                return buildPeriodSection(savedData, section.id, details)
            }
            "LOG_SECTION_CUSTOM_MEDICATIONS" -> {
                return buildCustomMedicationsSection(section.id, savedData, details)
            }
            "LOG_SECTION_BLOOD_PRESSURE" -> {
                return buildBloodPressureSection(section.id, details, savedData)
            }
            "LOG_SECTION_NOTES" -> {
                return buildNotesSection(savedData, section.id, details, blocks)
            }
            else -> {
                // The top-level builder is tried first with items chosen by idConstant. Only when
                // it returns null are the server blocks converted generically.
                return com.dordevan.dlp.data.repository.buildSection(
                    section.idConstant,
                    section.id,
                    itemsForSection(section.idConstant, section.id),
                    savedData
                ) ?: run {
                    // buildItems must run before buildSectionUiModel, because its buildButtonGroup
                    // calls are what fill flaggedSectionIds for this path.
                    val items = buildItems(section.id, details, blocks)
                    buildSectionUiModel(savedData, section.id, details, items, flaggedSectionIds)
                }
            }
        }
    }

    /**
     * Converts blocks in server order and returns an empty list for null or empty input. Types 1,
     * 2, 3, 4, 6, 10 and 12 read the first item of the first row, so those blocks need at least
     * one row holding one item. Unknown types become a NamedOption carrying blockTypeConstant, so
     * no block is silently dropped.
     */
    private fun buildItems(
        sectionId: Int,
        details: SectionDetails,
        blocks: List<BlockModel>?,
    ): List<ModelBase> {
        if (blocks.isNullOrEmpty()) return emptyList()

        val items = mutableListOf<ModelBase>()

        blocks.forEach { block ->
            when (block.blockType) {
                // The last argument is false when conditionalDisplay is 1. This is the same false
                // that buildFormItems passes for period groups 2 and 3, the groups that other
                // options name in revealsGroups.
                1 -> items += LabelItemModel(
                    block.blockId,
                    ServerStringFactory.asServerString(block.rows.first().first().itemPrimaryText),
                    LabelType.BANNER,
                    block.conditionalDisplay != 1
                )

                2 -> {
                    val text = block.rows.first().first().itemPrimaryText
                    // A blank minor label becomes a ZeroModel rather than a label with empty text.
                    if (text.isBlank()) {
                        items += ZeroModel()
                    } else {
                        items += LabelItemModel(
                            block.blockId,
                            ServerStringFactory.asServerString(text),
                            LabelType.MINOR
                        )
                    }
                }

                3 -> items += buildSearchItem(sectionId, block)
                5 -> items += buildButtonGroup(sectionId, block)
                // Type 58 forces a segmented control, which in buildButtonGroup also makes every
                // option group-exclusive whatever the row says.
                58 -> items += buildButtonGroup(sectionId, block, ButtonType.SEGMENTED_CONTROL)
                4 -> {
                    // Only items built before this summary are checked. So a summary placed ahead
                    // of a preselected button group gets no DefaultModel in front of it.
                    if (items.any { it.isSelected }) {
                        items += DefaultModel()
                    }
                    items += SummaryUiModel(
                        block.blockId,
                        ServerString(block.rows.first().first().itemPrimaryText)
                    )
                }

                6, 10, 12 -> items += buildRowItem(details, block)
                else -> items += NamedOption(block.blockTypeConstant)
            }
        }

        // Only one UnsetModel is added, ahead of the first selected item. For example, [label,
        // buttons(selected), summary] becomes [label, UnsetModel, buttons, summary].
        val firstSelectedIndex = items.indexOfFirst { it.isSelected }
        if (firstSelectedIndex != -1) {
            items.add(firstSelectedIndex, UnsetModel())
        }

        // toList returns a read-only copy, so later changes to the working list cannot reach the
        // caller.
        return items.toList()
    }

    /**
     * Builds a fixed notes layout instead of converting blocks. Only the block ids at positions 1
     * and 2 are used, and each falls back to 0 when blocks is null or too short.
     */
    private fun buildNotesSection(
        dataPoints: List<DataPoint>,
        sectionId: Int,
        details: SectionDetails,
        blocks: List<BlockModel>?
    ): ImageUploadSectionUiModel {
        val listItems = listOf(
            LabelItemModel(
                id = -1,
                text = ResourceString(R.string.notesHeader),
                type = LabelType.BANNER,
            ),
            OffsetModel(blocks?.getOrNull(1)?.blockId ?: 0),
            OrdinalModel(blocks?.getOrNull(2)?.blockId ?: 0),
        )
        // The initial URL comes from the first point with dataPid 21. The file path needs dataPid
        // 1142 together with dataPid2 21, and both stay null when no point matches.
        val contributions = mapDataPoints(dataPoints)
        return ImageUploadSectionUiModel(
            sectionId = sectionId,
            sectionDetails = details,
            components = listItems,
            initialUrl = dataPoints.firstOrNull { it.dataPid == 21 }?.stringValue,
            initialFilePath = dataPoints.firstOrNull { it.dataPid == "1142".toInt() && it.dataPid2 == 21 }?.stringValue,
            initialValues = contributions,
        )
    }

    /**
     * Builds the static period form as three option groups with ids 0, 2 and 3. Group 0 is shown,
     * with its first option preselected. Its second option reveals group 2 and its third reveals
     * group 3; both of those groups start with the false last argument. Values use pid 10 in group
     * 0 and pid 94 in group 2. Pid 97 is shared by group 0's third option (value 3) and group 3
     * (values 1 and 2), so all three are exclusive within group but write the same pid.
     */
    private fun buildFormItems(sectionId: Int): List<ModelBase> {
        return listOf(
            LabelItemModel(0, ResourceString(R.string.periodHeaderOne), LabelType.BANNER),
            ButtonsItemModel(
                0,
                ButtonType.SIMPLE_ICONIFIED,
                listOf(
                    ListItemModel(
                        metadata = MetaData.create(10, value = 0, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionOneTitle),
                        icon = ResourceString(R.string.periodOptionOneIcon),
                        exclusiveType = ExclusiveType.GROUP,
                        selected = true
                    ),
                    ListItemModel(
                        metadata = MetaData.create(10, value = 1, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionTwoTitle),
                        icon = ResourceString(R.string.periodOptionTwoIcon),
                        revealsGroups = listOf(2),
                        exclusiveType = ExclusiveType.GROUP,
                    ),
                    ListItemModel(
                        metadata = MetaData.create(97, value = 3, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionThreeTitle),
                        icon = ResourceString(R.string.periodOptionThreeIcon),
                        revealsGroups = listOf(3),
                        exclusiveType = ExclusiveType.GROUP,
                    )
                )
            ),
            LabelItemModel(2, ResourceString(R.string.periodHeaderTwo), LabelType.BANNER, false),
            ButtonsItemModel(
                2,
                ButtonType.SIMPLE_ICONIFIED,
                listOf(
                    ListItemModel(
                        metadata = MetaData.create(94, value = 1, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionFourTitle),
                        icon = ResourceString(R.string.periodOptionFourIcon),
                        exclusiveType = ExclusiveType.GROUP
                    ),
                    ListItemModel(
                        metadata = MetaData.create(94, value = 2, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionFiveTitle),
                        icon = ResourceString(R.string.periodOptionFiveIcon),
                        exclusiveType = ExclusiveType.GROUP
                    ),
                    ListItemModel(
                        metadata = MetaData.create(94, value = 3, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionSixTitle),
                        icon = ResourceString(R.string.periodOptionSixIcon),
                        exclusiveType = ExclusiveType.GROUP
                    )
                ),
                false
            ),
            LabelItemModel(3, ResourceString(R.string.periodHeaderThree), LabelType.BANNER, false),
            ButtonsItemModel(
                3,
                ButtonType.SIMPLE,
                listOf(
                    ListItemModel(
                        metadata = MetaData.create(97, value = 1, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionSevenTitle),
                        exclusiveType = ExclusiveType.GROUP
                    ),
                    ListItemModel(
                        metadata = MetaData.create(97, value = 2, sectionId = sectionId),
                        text = ResourceString(R.string.periodOptionEightTitle),
                        exclusiveType = ExclusiveType.GROUP
                    )
                ),
                false
            )
        )
    }

    /**
     * Restores saved period values by taking the first data point for each of pids 10, 94 and 97,
     * matching the pids used in buildFormItems. A missing pid gives null. A matching point with a
     * null dataValue throws, because of the non-null assertion.
     */
    private fun buildPeriodSection(
        dataPoints: List<DataPoint>,
        sectionId: Int,
        details: SectionDetails
    ): MetaDataSection {
        val period =
            dataPoints.find { it.dataPid == 10 }?.let {
                MetaData.create(
                    it.dataPid,
                    value = it.dataValue!!,
                    sourceType = it.sourceType,
                    timestamp = it.timestamp,
                    sectionId = sectionId,
                    blockId = it.blockId
                )
            }
        val flow =
            dataPoints.find { it.dataPid == 94 }?.let {
                MetaData.create(
                    it.dataPid,
                    value = it.dataValue!!,
                    sourceType = it.sourceType,
                    timestamp = it.timestamp,
                    sectionId = sectionId,
                    blockId = it.blockId
                )
            }
        val sex =
            dataPoints.find { it.dataPid == 97 }?.let {
                MetaData.create(
                    it.dataPid,
                    value = it.dataValue!!,
                    sourceType = it.sourceType,
                    timestamp = it.timestamp,
                    sectionId = sectionId,
                    blockId = it.blockId
                )
            }

        return MetaDataSection(sectionId, details, buildFormItems(sectionId), period, flow, sex)
    }

    /**
     * Records the ids of button blocks that have rows opening further blocks on selection.
     */
    private fun collectFlaggedSections(blocks: List<BlockModel>?) {
        // Only blockType 5 is inspected here, while buildButtonGroup flags ids for both type 5 and
        // type 58 blocks.
        blocks?.forEach { block ->
            if (block.blockType == 5) {
                block.rows.flatten().forEach { item ->
                    if (item.onSelectBlocks.isNotEmpty()) {
                        flaggedSectionIds += block.blockId
                    }
                }
            }
        }
    }

    /**
     * Every saved point is carried over as TimedValueMetaData regardless of its pid. The unsaved
     * list is a fixed header, input, default and summary sequence.
     */
    private fun buildBloodPressureSection(
        sectionId: Int,
        details: SectionDetails,
        dataPoints: List<DataPoint>,
    ): BloodPressureSectionUiModel {
        val unsavedData = listOf(
            LabelItemModel(text = ResourceString(R.string.bloodPressureHeader), type = LabelType.BANNER),
            ItemWithIdModel(),
            DefaultModel(),
            SummaryUiModel(title = ResourceString(R.string.summaryTitle)),
        )

        // A null numberValue is stored as 1.
        val savedData = dataPoints.map {
            TimedValueMetaData(
                /* sectionId = */ sectionId,
                /* blockId = */ it.blockId,
                /* dataPid = */ it.dataPid,
                /* dataPid2 = */ it.dataPid2,
                /* value = */ it.numberValue ?: 1,
                /* sourceType = */ it.sourceType,
                /* stringValue = */ it.stringValue,
                /* timestamp = */ it.timestamp
            )
        }

        return BloodPressureSectionUiModel(
            sectionId,
            "583".toInt(),
            details,
            unsavedData,
            savedData
        )
    }

    /**
     * The button style comes from the explicit type when given. Otherwise it comes from the first
     * item across all rows: "top" gives big iconified buttons, "left" gives simple iconified ones,
     * and anything else, including a block with no rows, gives simple buttons.
     */
    private fun buildButtonGroup(sectionId: Int, block: BlockModel, type: ButtonType? = null): ButtonsItemModel {
        val items = mutableListOf<ListItemModel>()
        // Only the first item's iconPlacement is read, so later rows cannot change the style of
        // the group.
        val buttonType = type ?: when (block.rows.flatten().firstOrNull()?.iconPlacement) {
            "top" -> ButtonType.BIG_ICONIFIED
            "left" -> ButtonType.SIMPLE_ICONIFIED
            else -> ButtonType.SIMPLE
        }

        // Each row becomes one option whose metadata pairs the block's dataPid with the row's
        // dataPid2. A null dataValueInt is stored as 1.
        block.rows.flatten().forEach { row ->
            val exclusiveType = if (buttonType == ButtonType.SEGMENTED_CONTROL) {
                ExclusiveType.GROUP
            } else {
                // For example, a row with exclusiveSelection "block" clears only its own group,
                // while "section" maps to SECTION; any other string, or null, allows multi-select.
                when (row.exclusiveSelection) {
                    "section" -> ExclusiveType.SECTION
                    "block" -> ExclusiveType.GROUP
                    else -> ExclusiveType.NONE
                }
            }

            val metaData = MetaData.create(
                block.dataPid,
                row.dataPid2,
                value = row.dataValueInt ?: 1,
                sectionId = sectionId,
                blockId = block.blockId
            )

            items += ListItemModel(
                metadata = metaData,
                text = ServerStringFactory.asServerString(row.itemPrimaryText),
                secondaryText = row.itemSecondaryText,
                icon = ServerStringFactory.asServerString(row.itemIcon.toIcon()),
                revealsGroups = row.onSelectBlocks,
                exclusiveType = exclusiveType,
                selected = row.defaultSelected == 1,
                exclusive = row.inputType == 4,
            )

            // This adds to the shared list as a side effect, which is how the generic path in
            // buildSection learns which blocks reveal others.
            if (row.onSelectBlocks.isNotEmpty()) {
                flaggedSectionIds += block.blockId
            }
        }

        // As with banners, the visibility argument is false only when conditionalDisplay equals 1.
        return ButtonsItemModel(block.blockId, buttonType, items, block.conditionalDisplay != 1)
    }

    /**
     * Uses a fixed header, a text field capped at 511 characters and a summary. Unlike the generic
     * fallback, it passes no flagged ids to buildSectionUiModel.
     */
    private fun buildCustomMedicationsSection(
        sectionId: Int,
        dataPoints: List<DataPoint>,
        details: SectionDetails
    ): DefaultSectionUiModel {
        val unsavedItems = listOf(
            LabelItemModel(
                id = -1,
                text = ResourceString(R.string.customMedicationsHeader),
                type = LabelType.BANNER
            ),
            MaxLengthTextField(
                maxLength = 511,
                label = null,
                hint = null,
                displayCheckBox = true,
                shouldShowUnderline = false,
                fieldContentDescription = details.title,
                titleResId = 100
            ),
            SummaryUiModel(
                componentId = -1,
                title = ResourceString(R.string.customMedicationsSummaryTitle)
            ),
        )

        return buildSectionUiModel(
            dataPoints, sectionId, details, unsavedItems
        )
    }

    /**
     * Only the first item of the first row is used. The block's dataPid goes into minValue and the
     * item's dataPid2 into maxValue, while the item's input bounds go into minValue2 and
     * maxValue2. blockId fills both id and level, timed sets editable, and addToSummary sets
     * required.
     */
    private fun buildRowItem(details: SectionDetails, block: BlockModel): ModelBase {
        val blockItem = block.rows.first().first()

        return with(blockItem) {
            NumericInputItemModel(
                id = block.blockId,
                minValue = block.dataPid,
                maxValue = blockItem.dataPid2,
                hint = itemSecondaryText,
                unit = ServerStringFactory.asServerString(itemPrimaryText),
                minValue2 = inputMinValue,
                maxValue2 = inputMaxValue,
                decimalPlaces = inputNumDecimals,
                icon = itemIcon,
                count = itemNumIcons,
                level = block.blockId,
                editable = block.timed,
                required = addToSummary,
                fieldContentDescription = details.title,
            )
        }
    }

    /**
     * The search text is the first row item's primary text, and its metadata ties the search to
     * this section, block and the block's dataPid.
     */
    private fun buildSearchItem(sectionId: Int, block: BlockModel): SearchComponent {
        val searchData = SearchMetaData(sectionId, block.blockId, block.dataPid, true)

        return SearchComponent(
            componentId = block.blockId,
            text = block.rows.first().first().itemPrimaryText,
            searchMetaData = searchData
        )
    }

    /**
     * Mirrors buildBloodPressureSection with an empty component and a time-period summary. It then
     * restores a stored timer start for this section, if there is one.
     */
    private fun buildSleepSection(
        sectionId: Int,
        details: SectionDetails,
        dataPoints: List<DataPoint>,
    ): TimePeriodSection {
        val unsavedData = listOf(
            LabelItemModel(text = ResourceString(R.string.sleepHeader), type = LabelType.BANNER),
            EmptyComponent(),
            DefaultModel(),
            SummaryUiModel(title = ResourceString(R.string.summaryTitle), type = SummaryType.TIME_PERIOD),
        )

        // As for blood pressure, a null numberValue becomes 1 and every saved point is kept.
        val savedData = dataPoints.map {
            TimedValueMetaData(
                /* sectionId = */ sectionId,
                /* blockId = */ it.blockId,
                /* dataPid = */ it.dataPid,
                /* dataPid2 = */ it.dataPid2,
                /* value = */ it.numberValue ?: 1,
                /* sourceType = */ it.sourceType,
                /* stringValue = */ it.stringValue,
                /* timestamp = */ it.timestamp
            )
        }

        val model = TimePeriodSection(
            sectionId,
            570,
            details,
            unsavedData,
            savedData
        )

        // The value is read as minutes after midnight, and -1 means nothing is stored. For
        // example, 90 sets 01:30. LocalTime wraps past midnight, so 1500 sets 01:00.
        val savedMinutes = config.getTimerSectionStart(sectionId)
        if (savedMinutes != -1) {
            model.startTime.value = LocalTime.parse("00:00").plusMinutes(savedMinutes.toLong())
        }

        return model
    }
}
