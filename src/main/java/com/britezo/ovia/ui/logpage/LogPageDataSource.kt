/*
 * Loads and saves one day's log-page data through the REST service, taking pending deletions,
 * changes and photos from the log-page adapter data. Saving follows a fixed order: deletions
 * first, then one pending photo upload, then the post of changed data. Only a successful post
 * updates the timeline date and the chart flag in preferences. The protected open call methods
 * wrap each REST result in an already completed Deferred, so subclasses can replace them. Having
 * nothing to send, or getting no response, counts as a fake success.
 */
package com.britezo.ovia.ui.logpage

import com.britezo.ovia.data.model.logpage.LogPageDataUpdate
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.network.OviaRestService
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import app.logpage.LogPageAdapterData
import logpage.LogPageDataItem
import time.DisplayMessage
import org.json.JSONArray
import app.main.AppPreferences
import app.image.ImageUploadListener
import app.image.ImageUploader

open class LogPageDataSource(
    protected val restService: OviaRestService,
    private val logPageManager: LogPageAdapterData,
    private val imageUploader: ImageUploader,
    private val configuration: AppPreferences
) {

    /**
     * The value is computed before the Deferred is built, so awaiting it returns that value at
     * once.
     */
    protected open suspend fun userDataCall(mSelectedDateString: String): Deferred<Any?> {
        return CompletableDeferred(restService.getLogPageDataCoroutine(mSelectedDateString))
    }

    @Throws(OviaRestService.UserNotAuthorizedException::class)
    protected open suspend fun updateCall(userDataUpdate: LogPageDataUpdate): Deferred<PropertiesStatus?> {
        return CompletableDeferred(restService.updateDataCoroutine(userDataUpdate))
    }

    @Throws(OviaRestService.UserNotAuthorizedException::class)
    protected open suspend fun deleteCall(deletedCardsObject: Updatable): Deferred<PropertiesStatus?> {
        return CompletableDeferred(restService.deleteDataCoroutine(deletedCardsObject))
    }

    /**
     * Hook that receives the changed data array just before it is posted; subclasses may override
     * it.
     */
    protected open fun processUpdates(updatesArray: JSONArray) {
        // nothing to do in the base implementation
    }

    suspend fun getUserData(mSelectedDateString: String): Any? {
        return userDataCall(mSelectedDateString).await()
    }


    @Throws(OviaRestService.UserNotAuthorizedException::class)
    private suspend fun deleteData(mSelectedDate: Calendar): PropertiesStatus {
        // Null means nothing was deleted for this date, so no call is made and saving continues
        // with a fake success.
        val list = logPageManager.getDeletedUserData(mSelectedDate)
            ?: return PropertiesStatus.createFakeSuccess()

        // A null response is treated as success too.
        val response = deleteCall(list).await() as PropertiesStatus?
        return response ?: PropertiesStatus.createFakeSuccess()
    }

    @Throws(OviaRestService.UserNotAuthorizedException::class)
    private suspend fun postLogPageData(calendar: Calendar): PropertiesStatus {
        val changedUserData: LogPageDataUpdate = logPageManager.getChangedUserData(calendar)
            ?: return PropertiesStatus.createFakeSuccess()
        val data = changedUserData.data
        // Runs on the data before updateCall sends it.
        processUpdates(data)
        val response = updateCall(changedUserData).await() as PropertiesStatus?
        return response ?: PropertiesStatus.createFakeSuccess()
    }

    /**
     * Turns the listener-based uploader into a suspend call: success resumes with a URL built from
     * the returned file path, and failure resumes with an exception that propagates out of
     * saveUserData.
     */
    private suspend fun uploadImage(path: String): String = suspendCoroutine { cont ->
        imageUploader.upload(path, object : ImageUploadListener {
            override fun onUploadSuccess(filePath: String) {
                cont.resume("https://storage.example/user_images/$filePath")
            }

            override fun onUploadFailure(error: DisplayMessage?) {
                cont.resumeWithException(Exception("Image upload failure"))
            }
        })
    }

    private suspend fun uploadImages() {
        val pendingPhotos: List<LogPageDataItem<String>> = logPageManager.pendingPhotos
        if (pendingPhotos.isNotEmpty()) {
            // Only the first pending photo is uploaded per save; its stored value is replaced by
            // the resulting URL before the data is posted.
            val pendingPhotoItem = pendingPhotos[0]

            val url = uploadImage(pendingPhotoItem.filePathToUpload)
            pendingPhotoItem.setStoredValue(url)
        }
    }

    /**
     * Posts new user data changes to server
     *
     * @param mSelectedDate calendar date for the date of the page
     * @return status of the post call
     * @throws Exception if the deleted data could not be removed
     */
    suspend fun saveUserData(mSelectedDate: Calendar): PropertiesStatus {
        // Deletion must succeed before anything else is sent; a failed status ends in an exception
        // rather than a returned status.
        val r = deleteData(mSelectedDate)
        if (r.isSuccess) {
            uploadImages()
            val status = postLogPageData(mSelectedDate)
            if (status.isSuccess) {
                // Preferences change only after a successful post.
                configuration.setTimelineUpdateDate(mSelectedDate)
                configuration.isChartUpdateRequired = true
            }
            return status
        }
        throw Exception("Data could not be deleted")
    }

}
