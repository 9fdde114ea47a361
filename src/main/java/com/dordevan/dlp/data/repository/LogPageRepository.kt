package com.dordevan.dlp.data.repository

import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.logpage.LogPageDataUpdate
import com.britezo.ovia.network.OviaRestService
import com.dordevan.dlp.SectionsViewState
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.collections.immutable.toPersistentList
import retrofit2.HttpException

/**
 * Loads a day of the log page (the user's sections, in their order, filled with the day's saved
 * data) and saves what changed on it.
 * (Written for the build from what LogPageViewModel calls: getLogPageModel, saveData, clearAds.)
 */
class LogPageRepository(
    private val pages: LogPageRepository2,
    private val restService: OviaRestService,
    private val mapper: SectionMapper,
) {

    /**
     * The enabled sections of data/244, in the server's order, each given its own data points
     * of data/1144 for that day.
     */
    suspend fun getLogPageModel(date: LocalDate): SectionsViewState {
        val structures = pages.getPageStructures(date)
        if (!structures.isSuccessful) throw HttpException(structures)
        val data = pages.getPageData(date)
        if (!data.isSuccessful) throw HttpException(data)

        val savedData = data.body()?.data.orEmpty()
        val sections = structures.body()?.firstOrNull()?.sections.orEmpty()
            .filter { it.isEnabled }
            .map { section -> mapper.buildSection(section, savedData.filter { it.sectionId == section.id }) }
        return SectionsViewState(sections.toPersistentList())
    }

    /**
     * Deletes the entries the sections dropped, then sends the ones they added. Entries without a
     * time of their own are stamped with [time]. Nothing is sent when nothing changed.
     */
    suspend fun saveData(model: SectionsViewState, time: LocalDateTime): SaveResult {
        val timestamp = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val toDelete = mutableListOf<MetaData>()
        val toSave = mutableListOf<MetaData>()
        val sectionsUpdated = HashSet<String>()
        model.sections.forEach { section ->
            val deleted = section.entriesToDelete
            val saved = section.entriesToSave
            if (deleted.isNotEmpty() || saved.isNotEmpty()) {
                sectionsUpdated += section.sectionId.toString()
            }
            toDelete += deleted
            toSave += saved
        }

        var success = true
        if (toDelete.isNotEmpty()) {
            success = restService.deleteDataCoroutine(LogPageDataUpdate(toDelete.map { it.toMap(timestamp) })).isSuccess()
        }
        if (success && toSave.isNotEmpty()) {
            success = restService.updateDataCoroutine(LogPageDataUpdate(toSave.map { it.toMap(timestamp) })).isSuccess()
        }
        return SaveResult(
            success = success,
            updated = success && sectionsUpdated.isNotEmpty(),
            redirect = null,
            sectionsUpdated = sectionsUpdated
        )
    }

    /** The page keeps no ads of its own between days: nothing is cached here. */
    fun clearAds() {}
}
