package com.dordevan.ralrimex.remote

import com.britezo.ovia.data.network.RestError
import kotlinx.coroutines.CancellationException
import timber.log.Timber

/**
 * The user's baby names list and votes (written for the build from RalriMexListViewModel's calls).
 * Lists come back with error set instead of throwing. Swipes that could not be sent yet are held
 * for the whole process (the repository itself is made anew for each screen) until they are sent.
 */
class RalriMexRepository(private val restService: RalriMexRestService) {

    fun getDelayedRalriMexUpdate(): List<BabyNameSwipe>? = delayedUpdate

    fun setDelayedRalriMexUpdate(swipes: List<BabyNameSwipe>?) {
        delayedUpdate = swipes?.toList()
    }

    suspend fun postRalriMex(userId: String, swipes: List<BabyNameSwipe>) {
        restService.postRalriMex(userId, swipes)
    }

    suspend fun getUserRalriMex(userId: String): RalriMexListResponse =
        loadList { restService.getUserRalriMex(userId) }

    /** The next names of the stack for the user's filters (null: no filter). */
    suspend fun getRalriMex(gender: String?, letters: String?, count: Int, userId: String): BabyNamesPage =
        try {
            BabyNamesPage(restService.getRalriMex(userId, gender, letters, count))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            BabyNamesPage(emptyList(), RestError(e))
        }

    suspend fun resetUserRalriMex(userId: String): RalriMexListResponse =
        loadList { restService.resetUserRalriMex(userId) }

    suspend fun updateBabyName(userId: String, nameId: Int, update: BabyNameVoteUpdate) {
        try {
            restService.updateBabyName(userId, nameId, update)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private suspend fun loadList(call: suspend () -> RalriMexListResponse): RalriMexListResponse =
        try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            RalriMexListResponse(likes = null, loves = null, error = RestError(e))
        }

    private companion object {
        @Volatile
        var delayedUpdate: List<BabyNameSwipe>? = null
    }
}
