/*
 * Tracks an image URL and a local file path for a section and keeps the section's metadata in step
 * with them. createMetaData stores a changed URL under pid 21, or removes that entry when the URL
 * is cleared. setImageUrl and clearFilePath add or remove the pid 1142 entry. entriesToDelete
 * compares the initial values with the current entries to pick the records that should be removed.
 */
package com.dordevan.dlp.data.model

import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.viewmodel.QuestionItemState
import java.time.LocalDate
import java.time.LocalTime

class ImageUploadSectionUiModel(
    sectionId: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    private val initialUrl: String?,
    initialFilePath: String?,
    initialValues: List<MetaData>
) : DefaultSectionUiModel(sectionId, sectionDetails, components, initialValues) {

    /**
     * Both states start from the saved values, so hasContent compares the URL against initialUrl.
     */
    val urlField: QuestionItemState<String?> = QuestionItemState<String?>(initialUrl)
    val filePath: QuestionItemState<String?> = QuestionItemState<String?>(initialFilePath)

    /**
     * Set only by setFilePath. setImageUrl and clearFilePath set it back to null, so it holds a
     * path only while a local file is chosen.
     */
    private var _filePath: String? = null
    val selectedFilePath: String?
        get() = _filePath

    override fun hasContent(): Boolean = urlField.value != initialUrl

    override fun isValidEntry(date: LocalDate, currentTime: LocalTime): Boolean = true

    /**
     * Deletes the saved file path entries (pid 1142) and image URL entries (pid 21)
     * that are no longer among the current entries.
     */
    override val entriesToDelete: List<MetaData>
        get() {
        // Subtracting currentEntries keeps only the 1142 entries that were saved at the start but
        // have since been removed.
        val filePathToDelete = (initialValues
            .filter { it.pid == Integer.parseInt("1142") } - currentEntries)
            .map { it.toDelete() }

        val imageUrlToDelete = initialValues
            .filter { it.pid == 21 }
            .map { it.toDelete() }

        val entriesToDelete = currentEntries
            .map { it.toDelete() }
            .toSet()

        // A saved URL entry is deleted unless an identical delete form exists among the current
        // entries, so a URL that is still present is not deleted.
        return filePathToDelete + (imageUrlToDelete - entriesToDelete)
    }

    override fun createMetaData(questionText: String?, date: LocalDate): MetaData? {
        when (val url = urlField.value) {
            // Returns null when the URL is unchanged, so nothing new is written.
            initialUrl -> return null
            else -> when {
                // Handles a cleared or blank URL by removing its entry; the method then falls
                // through and returns null.
                url.isNullOrBlank() -> removeImageMetaData()
                else -> {
                    val metaData = MetaData.create(
                        pid = 21,
                        value = url,
                        sectionId = sectionId
                    )
                    applyMetaData(metaData)
                    return metaData
                }
            }
        }
        return null
    }

    private fun removeImageMetaData() {
        urlField.value = null
        val entryToDelete = currentEntries.firstOrNull { it.pid == 21}
        if (entryToDelete != null) {
            removeMetaData(entryToDelete)
        }
    }

    fun setFilePath(filePath: String) {
        this.filePath.value = filePath
        _filePath = filePath
    }

    fun setImageUrl(imageUrl: String) {
        // The uploaded URL goes into the filePath state, and the local path is cleared.
        this.filePath.value = imageUrl
        _filePath = null

        val metaData = MetaData.create(
            pid = Integer.parseInt("1142"),
            subPid = 21,
            value = imageUrl,
            sectionId = sectionId
        )
        applyMetaData(metaData)
    }

    fun clearFilePath() {
        filePath.value = null
        _filePath = null
        val entryToDelete = currentEntries.firstOrNull { it.pid == Integer.parseInt("1142")}
        if (entryToDelete != null) {
            removeMetaData(entryToDelete)
        }
    }
}
