/*
 * Exposes the current user's name list to the UI as read-only LiveData. It loads the list once on
 * creation, after first posting any held-back update, and replaces it whenever the list is reset.
 */
package com.dordevan.ralrimex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dordevan.ralrimex.remote.BabyNameVoteUpdate
import com.dordevan.ralrimex.remote.RalriMexRepository
import com.dordevan.ralrimex.remote.RalriMexListResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.main.AppPreferences

@HiltViewModel
class RalriMexListViewModel @Inject constructor(
    private val repository: RalriMexRepository,
    private val config: AppPreferences
) : ViewModel() {

    /**
     * Stays null until the initial load or a reset sets it, and either call may itself return
     * null.
     */
    private val ralriMex: MutableLiveData<RalriMexListResponse?> =
        MutableLiveData()
    val getRalriMex: LiveData<RalriMexListResponse?>
        get() = ralriMex

    init {
        viewModelScope.launch {
            // Send any swipes that were held back before loading the user's names
            val delayedRalriMexUpdate = repository.getDelayedRalriMexUpdate()
            if (delayedRalriMexUpdate != null) {
                // If this post throws, the clear below is skipped and the held update stays
                // stored.
                repository.postRalriMex(config.ralriMexUserId, delayedRalriMexUpdate)
                repository.setDelayedRalriMexUpdate(null)
            } else {
                // With nothing held back, an empty list is still posted, so a post always comes
                // before the fetch below.
                repository.postRalriMex(config.ralriMexUserId, mutableListOf())
            }
            ralriMex.value = repository.getUserRalriMex(config.ralriMexUserId)
        }
    }

    fun resetUserRalriMex() {
        viewModelScope.launch {
            // Runs in its own coroutine, so it can race the initial load; whichever assignment
            // finishes last wins.
            ralriMex.value = repository.resetUserRalriMex(config.ralriMexUserId)
        }
    }

    /**
     * Votes are not applied to ralriMex.
     */
    fun updateBabyName(nameId: Int, voteType: String) {
        viewModelScope.launch {
            repository.updateBabyName(
                config.ralriMexUserId,
                nameId,
                BabyNameVoteUpdate(voteType)
            )
        }
    }
}
