/*
 * Builds the item lists and section UI models for four postpartum log sections, chosen by a string
 * constant. itemsForSection turns a constant and a section data id into an ordered list of label,
 * button and marker models, with each option's MetaData tagged with that id. buildSection then
 * pairs those components with saved DataPoints and the section's titles to make a section UI
 * model. Both functions switch on the same four constants, so a new section needs a case in each.
 * An unknown constant gives an empty list from the first and null from the second.
 */
package com.dordevan.dlp.data.repository

import com.dordevan.dlp.R
import com.dordevan.dlp.data.model.ActionModel
import com.dordevan.dlp.data.model.ButtonType
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.model.DefaultModel
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.ExclusiveType
import com.dordevan.dlp.data.model.LabelItemModel
import com.dordevan.dlp.data.model.LabelType
import com.dordevan.dlp.data.model.ListItemModel
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.ModelBase
import com.dordevan.dlp.data.model.PostpartumBleedingAndDischargeSectionUiModel
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.SummaryUiModel
import com.dordevan.dlp.data.model.UnsetModel
import com.dordevan.dlp.data.model.response.DataPoint
import com.britezo.ovia.data.model.MetaData

/**
 * Matches the exact constant, and any other string yields an empty list rather than an error. For
 * example, "LOG_SECTION_POST_DELIVERY_CRAMPS" with dataId 7 returns the cramp banner and control,
 * and each option's MetaData carries sectionId 7.
 */
fun itemsForSection(sectionConst: String, dataId: Int): List<ModelBase> = when (sectionConst) {
    "LOG_SECTION_VAGINAL_DELIVERY_RECOVERY" -> vaginalDeliveryItems(dataId)
    "LOG_SECTION_C_SECTION_RECOVERY" -> cSectionItems(dataId)
    "LOG_SECTION_VAGINAL_BLEEDING_AND_DISCHARGE" -> vaginalBleedingItems(dataId)
    "LOG_SECTION_POST_DELIVERY_CRAMPS" -> postDeliveryCrampItems(dataId)
    else -> emptyList()
}

/**
 * Returns a banner and one segmented control, both under id 316, with one option per
 * PostDeliveryCramps entry in declaration order. Each option uses pid 320, the entry's value and
 * block 316.
 */
private fun postDeliveryCrampItems(dataId: Int): List<ModelBase> {
    return listOf(
        LabelItemModel(316, ResourceString(R.string.lpl_postpartum_cramping), LabelType.BANNER),
        ButtonsItemModel(
            316,
            ButtonType.SEGMENTED_CONTROL,
            PostDeliveryCramps.entries.map {
                // ExclusiveType.GROUP is set on every option here, unlike the SIMPLE button groups
                // in cSectionItems, which pass no exclusiveType.
                ListItemModel(
                    MetaData.create(320, value = it.value, sectionId = dataId, blockId = 316),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
        ),
    )
}

/**
 * Places a pain banner and segmented control under id 316, with UnsetModel before the control and
 * DefaultModel after it. A symptoms SummaryUiModel with id -1 follows, then banner-plus-control
 * groups for swelling (319) and bowel incontinence (0).
 */
private fun vaginalDeliveryItems(dataId: Int): List<ModelBase> {
    return listOf(
        LabelItemModel(316, ResourceString(R.string.lpl_postpartum_pain), LabelType.BANNER),
        UnsetModel(),
        ButtonsItemModel(
            316,
            ButtonType.SEGMENTED_CONTROL,
            VaginalPerinealPain.entries.map {
                // isScale is set in three places: on the MetaData, on each ListItemModel and on
                // the ButtonsItemModel. Change all three together. These options are also created
                // with timed = true.
                ListItemModel(
                    MetaData.create(
                        592,
                        value = it.value,
                        sectionId = dataId,
                        blockId = 316,
                        timed = true,
                    ),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
        ),
        DefaultModel(),
        SummaryUiModel(-1, ResourceString(R.string.para_symptoms)),
        LabelItemModel(319, ResourceString(R.string.lpl_vaginal_swelling), LabelType.BANNER),
        ButtonsItemModel(
            319,
            ButtonType.SEGMENTED_CONTROL,
            Swelling.entries.map {
                // Swelling and bowel incontinence share pid 321 and differ only in the second
                // argument, 1 here and 2 below, so those numbers are what keep the two groups'
                // MetaData apart.
                ListItemModel(
                    MetaData.create(321, 1, it.value, sectionId = dataId, blockId = 319),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
        ),
        LabelItemModel(0, ResourceString(R.string.lpl_bowel_incontinence), LabelType.BANNER),
        ButtonsItemModel(
            0,
            ButtonType.SEGMENTED_CONTROL,
            BowelIncontinence.entries.map {
                // Block id 0 is used alike for this label, its button group and each option's
                // MetaData.
                ListItemModel(
                    MetaData.create(321, 2, it.value, sectionId = dataId, blockId = 0),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
        ),
    )
}


/**
 * Builds an incision pain segmented control (id 318, pid 593, timed) between UnsetModel and
 * DefaultModel, then a symptoms summary. After that come a banner and three SIMPLE button groups
 * for skin color, drainage and feel. Unlike the other item builders, this one is public.
 */
fun cSectionItems(dataId: Int): List<ModelBase> {
    return listOf(
        LabelItemModel(318, ResourceString(R.string.lpl_c_sect_inc_pain), LabelType.BANNER),
        UnsetModel(),
        ButtonsItemModel(
            318,
            ButtonType.SEGMENTED_CONTROL,
            CSectionIncisionPain.entries.map {
                // As with vaginal delivery pain, each option is created with timed = true; no
                // other group in this section passes a timed flag.
                ListItemModel(
                    MetaData.create(
                        593,
                        value = it.value,
                        sectionId = dataId,
                        blockId = 318,
                        timed = true,
                    ),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
        ),
        DefaultModel(),
        SummaryUiModel(
            -1,
            ResourceString(R.string.para_symptoms),
        ),
        LabelItemModel(319, ResourceString(R.string.lpl_incision_purple_pink), LabelType.BANNER),
        LabelItemModel(319, ResourceString(R.string.lpl_c_sect_inc_skin_color), LabelType.MINOR),
        ButtonsItemModel(
            319,
            ButtonType.SIMPLE,
            CSectionIncisionSkinColor.entries.map {
                // All three SIMPLE groups use pid 322 with each entry's subpid and a fixed third
                // argument of 1, so options are told apart by subpid rather than by value.
                ListItemModel(
                    MetaData.create(322, it.subpid, 1, sectionId = dataId, blockId = 0),
                    ResourceString(it.text),
                )
            },
        ),
        LabelItemModel(320, ResourceString(R.string.lpl_c_sect_inc_drainage), LabelType.MINOR),
        ButtonsItemModel(
            320,
            ButtonType.SIMPLE,
            CSectionIncisionDrainage.entries.map {
                ListItemModel(
                    MetaData.create(322, it.subpid, 1, sectionId = dataId, blockId = 320),
                    ResourceString(it.text),
                )
            },
        ),
        LabelItemModel(321, ResourceString(R.string.lpl_c_sect_inc_feel), LabelType.MINOR),
        ButtonsItemModel(
            321,
            ButtonType.SIMPLE,
            CSectionIncisionFeel.entries.map {
                // Feel is the last group, and no DefaultModel or summary follows, so the list ends
                // with this control.
                ListItemModel(
                    MetaData.create(322, it.subpid, 1, sectionId = dataId, blockId = 321),
                    ResourceString(it.text),
                )
            },
        )
    )
}



/**
 * Starts with a banner with id -1 and an UnsetModel, then four label-plus-control groups, 311 to
 * 314. DefaultModel and the bleeding summary come last rather than right after the first control.
 * Every option uses pid 594 with no block id and passes the enum entry itself as value, not an
 * it.value field.
 */
private fun vaginalBleedingItems(dataId: Int): List<ModelBase> {
    return listOf(
        LabelItemModel(-1, ResourceString(R.string.lpl_vb_postpartum_bleeding), LabelType.BANNER),
        UnsetModel(),
        LabelItemModel(311, ResourceString(R.string.lpl_vaginal_bleeding_amount), LabelType.MINOR),
        ButtonsItemModel(
            311,
            ButtonType.SEGMENTED_CONTROL,
            VaginalBleedingAmount.entries.map {
                // NONE is the only amount option marked ExclusiveType.SECTION, and it reveals no
                // groups. Every other amount is GROUP-exclusive and lists 312, 313 and 314 in
                // revealsGroups. For example, a non-NONE amount names the odor, clots and color
                // groups, while NONE names none.
                ListItemModel(
                    MetaData.create(594, value = it, sectionId = dataId),
                    ResourceString(it.text),
                    exclusiveType = if (it == VaginalBleedingAmount.NONE) ExclusiveType.SECTION else ExclusiveType.GROUP,
                    revealsGroups = if (it != VaginalBleedingAmount.NONE) listOf(
                        312,
                        313,
                        314,
                    )
                    else emptyList()
                )
            },
        ),
        LabelItemModel(312, ResourceString(R.string.lpl_vaginal_odor), LabelType.MINOR, false),
        ButtonsItemModel(
            312,
            ButtonType.SEGMENTED_CONTROL,
            VaginalOdor.entries.map {
                // The trailing false is passed to the label and buttons of each of groups 312, 313
                // and 314, the same groups the amount options reveal. No other item in this file
                // gets it.
                ListItemModel(
                    MetaData.create(594, value = it, sectionId = dataId),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
            false,
        ),
        LabelItemModel(
            313,
            ResourceString(R.string.clots),
            LabelType.MINOR,
            false,
            ActionModel(ResourceString(R.string.clots), ResourceString(R.string.what_are_blood_clots)),
        ),
        ButtonsItemModel(
            313,
            ButtonType.SEGMENTED_CONTROL,
            VaginalClots.entries.map {
                // Like odor, clots options are GROUP-exclusive, and the clots label alone in this
                // section carries an ActionModel explaining blood clots.
                ListItemModel(
                    MetaData.create(594, value = it, sectionId = dataId),
                    ResourceString(it.text),
                    exclusiveType = ExclusiveType.GROUP,
                )
            },
            false,
        ),
        LabelItemModel(314, ResourceString(R.string.lpl_vaginal_color), LabelType.MINOR, false),
        ButtonsItemModel(
            314,
            ButtonType.SIMPLE,
            VaginalBleedingColor.entries.map {
                // Color is the only group in this section built as ButtonType.SIMPLE with no
                // exclusiveType.
                ListItemModel(
                    MetaData.create(594, value = it, sectionId = dataId),
                    ResourceString(it.text),
                )
            },
            false,
        ),
        DefaultModel(),
        SummaryUiModel(
            -1,
            ResourceString(R.string.para_bleeding_discharge),
        ),
    )
}

/**
 * Picks titles, summary text and a what-to-look-for ActionModel for each constant, and all four
 * cases use LogPageColorCategory.MEDICAL. Three sections go through buildSectionUiModel with no
 * ignoreBlocks. Bleeding and discharge instead builds PostpartumBleedingAndDischargeSectionUiModel
 * with its own mapping of saved points. Unknown constants return null, so callers must handle a
 * missing section.
 */
fun buildSection(
    sectionConst: String,
    dataId: Int,
    components: List<ModelBase>,
    savedData: List<DataPoint>
): DefaultSectionUiModel? =
    when (sectionConst) {
        "LOG_SECTION_VAGINAL_DELIVERY_RECOVERY" ->

            buildSectionUiModel(
                savedData, dataId, SectionDetails(
                    ResourceString(R.string.postpartum_symptom_post_delivery_summary),
                    ResourceString(R.string.vaginal_summary),
                    LogPageColorCategory.MEDICAL,
                    ActionModel(
                        ResourceString(R.string.postpartum_symptom_post_delivery_summary),
                        ResourceString(R.string.postpartum_symptom_what_to_look_for),
                    )
                ), components
            )

        "LOG_SECTION_C_SECTION_RECOVERY" -> buildSectionUiModel(
            savedData, dataId, SectionDetails(
                ResourceString(R.string.surgical_csection_summary),
                ResourceString(R.string.surgical_summary),
                LogPageColorCategory.MEDICAL,
                ActionModel(
                    ResourceString(R.string.surgical_csection_summary),
                    ResourceString(R.string.surgical_what_to_look_for),
                )
            ), components
        )

        "LOG_SECTION_VAGINAL_BLEEDING_AND_DISCHARGE" ->
            PostpartumBleedingAndDischargeSectionUiModel(
                dataId, SectionDetails(
                    ResourceString(R.string.vaginal_bleeding_and_discharge_summary),
                    ResourceString(R.string.bleeding_and_discharge_summary),
                    LogPageColorCategory.MEDICAL,
                    ActionModel(
                        ResourceString(R.string.vaginal_bleeding_and_discharge_summary),
                        ResourceString(R.string.vaginal_bleeding_and_discharge_what_to_look_for_desc),
                    )
                ), components, savedData.map {
                    // Every saved point takes its data from stringValue, or "" when that is null;
                    // no numeric parsing is done here. Each point is also marked timed =
                    // true and given the caller's dataId.
                    MetaData.create(
                        it.dataPid,
                        it.dataPid2,
                        it.stringValue
                            ?: "",
                        timestamp = it.timestamp,
                        sectionId = dataId,
                        blockId = it.blockId,
                        summaryString = it.stringValue,
                        timed = true,
                    )
                }
            )

        "LOG_SECTION_POST_DELIVERY_CRAMPS" -> {
            // As in every case here, the first SectionDetails string is reused as the ActionModel
            // title; cramps differs only in being written as a block.
            buildSectionUiModel(
                savedData, dataId, SectionDetails(
                    ResourceString(R.string.cramping_post_delivery_title),
                    ResourceString(R.string.cramping_post_delivery_summary),
                    LogPageColorCategory.MEDICAL,
                    ActionModel(
                        ResourceString(R.string.cramping_post_delivery_title),
                        ResourceString(R.string.cramping_post_delivery_what_to_look_for),
                    )
                ), components
            )
        }

        else -> null
    }
