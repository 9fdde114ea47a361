package com.dordevan.dlp.data.repository

import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.ModelBase
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.response.DataPoint
import com.britezo.ovia.data.model.MetaData
import app.util.isValidDateTime

// Data pids whose value is taken from the string field instead of the numeric one
private val ignoredBlockIds = listOf(21, 511, "1142".toInt())

/**
 * Maps raw [DataPoint] items to domain [MetaData]
 * and wraps them in a [DefaultSectionUiModel].
 */
fun buildSectionUiModel(
    savedData: List<DataPoint>,
    dataId: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    ignoreBlocks: List<Int> = emptyList()
): DefaultSectionUiModel {
    // A single saved point is always kept. With more than one, points whose blockId is in
    // ignoreBlocks are dropped; the default empty list drops nothing.
    return DefaultSectionUiModel(
        sectionId = dataId,
        sectionDetails = sectionDetails,
        components = components,
        initialValues = savedData.filter {
            savedData.size <= 1 || !ignoreBlocks.contains(it.blockId)
        }.map {
            // Pids 21, 511 and 1142 take their data from stringValue, or "" when null. Any other
            // pid uses numberValue, falling back to 1 when that is null.
            val numeric = !ignoredBlockIds.contains(it.dataPid)
            val timestamp = it.timestamp
            // timed is true only when the pid isn't 1142 and the timestamp parses as
            // "yyyy-MM-dd HH:mm:ss". A null timestamp gives false.
            val hasDatePickerTimestamp = it.dataPid != "1142".toInt() &&
            timestamp != null && timestamp.isValidDateTime("yyyy-MM-dd HH:mm:ss")
            // dataId is taken from each point's sectionId, not from the dataId parameter.
            MetaData.create(
                pid = it.dataPid,
                subPid = it.dataPid2,
                value = if (numeric) it.numberValue ?: 1 else it.stringValue ?: "",
                sourceType = it.sourceType,
                timestamp = it.timestamp,
                sectionId = it.sectionId,
                blockId = it.blockId,
                summaryString = it.stringValue,
                timed = hasDatePickerTimestamp,
            )
        }
    )


}

/**
 * Same mapping as buildSectionUiModel but without the size/blockId filter. Keep the two mappings
 * in step.
 */
fun mapDataPoints(savedData: List<DataPoint>): List<MetaData> = savedData.map {
    val numeric = !ignoredBlockIds.contains(it.dataPid)
    val timestamp = it.timestamp
    val hasDatePickerTimestamp = it.dataPid != "1142".toInt() &&
        timestamp != null && timestamp.isValidDateTime("yyyy-MM-dd HH:mm:ss")
    MetaData.create(
        pid = it.dataPid,
        subPid = it.dataPid2,
        value = if (numeric) it.numberValue ?: 1 else it.stringValue ?: "",
        sourceType = it.sourceType,
        timestamp = it.timestamp,
        sectionId = it.sectionId,
        blockId = it.blockId,
        summaryString = it.stringValue,
        timed = hasDatePickerTimestamp,
    )
}
