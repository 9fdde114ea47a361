/*
 * Keeps a local stack of names fetched from RalriMexRepository, exposes its top two entries
 * through LiveData, and turns swipes into votes that are posted in batches. loadRalriMex fills the
 * stack at start and on refresh, swipe pops the top entry and queues a vote, and every tenth
 * queued vote is posted and may trigger a ten-name refill. A swipe counter and the interstitial
 * loader's status decide when the state asks the screen to show an ad. While that ad is due, swipe
 * accepts only the AD vote.
 */
package com.dordevan.ralrimex.viewmodel

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.ralrimex.GenderType
import com.dordevan.ralrimex.VoteType
import com.dordevan.ralrimex.remote.BabyNameModel
import com.dordevan.ralrimex.remote.BabyNameSwipe
import com.dordevan.ralrimex.remote.RalriMexRepository
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import ads.AdLoader
import ads.AdLoaderCallback
import viewstate.BabyNamesStackState
import java.util.Locale

/**
 * Passes itself as the AdLoaderCallback to every AdLoader.loadAd call, and as a LifecycleObserver
 * receives create and destroy events from the owner it is registered with.
 */
@HiltViewModel
class RalriMexStackViewModel @Inject constructor(
        private val repository: RalriMexRepository,
        private val config: AppPreferences,
        @ApplicationContext context: Context
) : ViewModel(), LifecycleObserver, AdLoaderCallback {
    companion object {
        /**
         * Page size for the first load and for refresh; a page with fewer names than this means
         * the server has no more.
         */
        private const val STACK_SIZE = 20
    }

    private val state = MutableLiveData<BabyNamesStackState>()
    private val adPresenter = AdManagerPresenter(
            context = context,
            preferences = config,
            adUnitId = AdInfoPresenter.getInstance().ralriMexInterstitialAdUnit
    )

    /**
     * Number of counted swipes after which an ad becomes due, provided an interstitial is already
     * loaded.
     */
    private val swipeAdThreshold = 10

    /**
     * The card stack: index 0 is the visible card and index 1 the card beneath it.
     */
    private val ralriMex = mutableListOf<BabyNameModel>()
    /**
     * Votes not yet sent. AD votes are never queued, so they do not count toward the batch of ten.
     */
    private val pendingSwipes: MutableList<BabyNameSwipe> = ArrayList()
    /**
     * Cleared when a page comes back short, empty or with an error; while false, swipe fetches no
     * refills.
     */
    private var hasMore = true
    private val nextBabyName: BabyNameModel?
        get() = if (!ralriMex.isNullOrEmpty() && ralriMex.size > 1) {
            ralriMex[1]
        } else null

    private val currentBabyName: BabyNameModel?
        get() = if (!ralriMex.isNullOrEmpty()) {
            ralriMex[0]
        } else null

    init {
        // The name load and the first interstitial load run side by side, so an ad may already be
        // ready by the tenth swipe.
        loadRalriMex()
        AdLoader.loadAd(
                adUnit = AdInfoPresenter.getInstance().ralriMexInterstitialAdUnit,
                adPresenter = adPresenter,
                isDisablePersonalizedAds = config.isDisablePersonalizedAds,
                loaderCallback = this
        )
    }

    fun postRalriMex(shouldDelayPost: Boolean = false) {
        if (pendingSwipes.isNotEmpty()) {
            if (shouldDelayPost) {
                // The queued swipes are handed to the repository for later sending instead of
                // being posted now.
                repository.setDelayedRalriMexUpdate(pendingSwipes)
            } else {
                viewModelScope.launch {
                    // Posts a snapshot and then removes only those entries, so swipes queued while
                    // the request is suspended stay pending.
                    val batch = pendingSwipes.toList()
                    repository.postRalriMex(
                            userId = config.ralriMexUserId,
                            swipes = batch
                    )
                    pendingSwipes.removeAll(batch)
                }
            }
        }
    }

    /**
     * The post runs in a coroutine, so the stack is cleared and reloaded without waiting for the
     * votes to reach the server.
     */
    fun refresh() {
        postRalriMex()
        ralriMex.clear()
        loadRalriMex()
    }

    private fun loadRalriMex() {
        viewModelScope.launch {
            with(repository.getRalriMex(
                    gender = config.ralriMexGenderFilter,
                    letters = config.ralriMexLetterFilters,
                    count = STACK_SIZE,
                    userId = config.ralriMexUserId
            )) {
                // On error the stack is left unchanged and the state carries no cards, only the
                // error.
                error?.let {
                    state.setValue(
                            BabyNamesStackState(
                                    babyName = null,
                                    babyNameBelow = null,
                                    err = it
                            )
                    )
                } ?: run {
                    if (names.isEmpty()) {
                        hasMore = false
                    } else {
                        ralriMex.addAll(names)
                        // For example, 20 names returned keeps hasMore true, while 13 names sets
                        // it false.
                        hasMore = names.size == STACK_SIZE
                        // The gender is uppercased with Locale.ROOT so it can match an enum
                        // constant name, and a null gender falls back to the neutral type's gender
                        // string. valueOf throws if the resulting string matches no constant. Only
                        // the top two cards get a background here; deeper ones get it in swipe
                        // when they move to second place.
                        currentBabyName?.background =
                                GenderType.valueOf(currentBabyName?.gender?.uppercase(Locale.ROOT) ?: GenderType.NEUTRAL.gender)
                                    .drawable
                        nextBabyName?.background =
                                GenderType.valueOf(nextBabyName?.gender?.uppercase(Locale.ROOT) ?: GenderType.NEUTRAL.gender)
                                    .drawable
                    }
                    state.setValue(
                            BabyNamesStackState(
                                    babyName = currentBabyName,
                                    babyNameBelow = nextBabyName
                            )
                    )
                }
            }
        }
    }

    fun getState(): LiveData<BabyNamesStackState> {
        return state
    }

    /**
     * True once a swipe found the count at the threshold and an ad loaded; it stays set until an
     * AD vote arrives.
     */
    private var adDue = false
    private var swipeCount: Int = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        // Lets AdLoader follow the screen's lifecycle itself.
        owner.lifecycle.addObserver(AdLoader)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Drops the held interstitial and unhooks this ViewModel's presenter from AdLoader.
        AdLoader.clearAd(AdInfoPresenter.getInstance().ralriMexInterstitialAdUnit)
        AdLoader.detachPresenter(adPresenter)
    }

    fun swipe(voteType: String) {
        // A normal vote arriving while an ad is due is refused: no card is removed and no vote is
        // queued, and the screen is told again to show the ad.
        if (adDue && voteType != VoteType.AD.value) {
            state.setValue(
                    BabyNamesStackState(
                            babyName = null,
                            babyNameBelow = null,
                            showAd = true
                    )
            )
            return
        }

        // The AD vote resets the counter and starts loading a fresh interstitial, then goes on as
        // a counted swipe, so swipeCount ends at 1.
        if (adDue && voteType == VoteType.AD.value) {
            adDue = false
            swipeCount = 0
            AdLoader.clearAd(AdInfoPresenter.getInstance().ralriMexInterstitialAdUnit)
            AdLoader.loadAd(
                    adUnit = AdInfoPresenter.getInstance().ralriMexInterstitialAdUnit,
                    adPresenter = adPresenter,
                    isDisablePersonalizedAds = config.isDisablePersonalizedAds,
                    loaderCallback = this
            )
        }

        // Example: swipes one to nine leave adDue false. On the tenth, adDue becomes true if an ad
        // is loaded; otherwise the first later swipe that finds one loaded sets it.
        swipeCount++
        val adLoaded = AdLoader.isAdLoaded(AdInfoPresenter.getInstance().ralriMexInterstitialAdUnit)
        // An ad becomes due once the count has reached swipeAdThreshold and an interstitial is
        // already loaded.
        adDue = swipeCount >= swipeAdThreshold && adLoaded

        // record the vote unless it is an advert, then remove the top stack item
        currentBabyName?.let {
            if (voteType != VoteType.AD.value) {
                pendingSwipes.add(BabyNameSwipe(nameId = it.id, vote = voteType))
            }
            // An AD vote also pops the top card.
            ralriMex.removeAt(0)
        }

        // post the collected swipes and load the next page
        if (pendingSwipes.size == 10) {
            viewModelScope.launch {
                val copyPendingSwipes = pendingSwipes.toList()
                repository.postRalriMex(
                        userId = config.ralriMexUserId,
                        swipes = copyPendingSwipes
                )
                pendingSwipes.removeAll(copyPendingSwipes)
                // The refill runs only when ten or fewer cards remain. The names it appends do not
                // produce a new state; they show up on later swipes.
                if (ralriMex.size <= 10 && hasMore) {
                    with(repository.getRalriMex(
                            gender = config.ralriMexGenderFilter,
                            letters = config.ralriMexLetterFilters,
                            count = 10,
                            userId = config.ralriMexUserId
                    )) {
                        // An error or an empty page stops further refills.
                        if (error == null && names.isNotEmpty()) {
                            // skip names already in the stack or just swiped
                            val validatedNames = names
                                    .filter { n -> ralriMex.firstOrNull { item -> item.id == n.id } == null }
                                    .filter { n -> copyPendingSwipes.firstOrNull { s -> s.nameId == n.id } == null }
                            ralriMex.addAll(validatedNames)
                        } else {
                            hasMore = false
                        }
                    }
                }
            }
        }

        // After the pop, the card that moved into second place gets its background. The new top
        // card already got one when it was second.
        nextBabyName?.background =
                GenderType.valueOf(nextBabyName?.gender?.uppercase(Locale.ROOT) ?: GenderType.NEUTRAL.gender)
                    .drawable

        // While an ad is due, the card beneath is hidden so only the top card and the ad request
        // are shown.
        if (adDue) {
            state.setValue(
                    BabyNamesStackState(
                            babyName = currentBabyName,
                            babyNameBelow = null,
                            showAd = true
                    )
            )
        } else {
            state.setValue(
                    BabyNamesStackState(
                            babyName = currentBabyName,
                            babyNameBelow = nextBabyName
                    )
            )
        }
    }
}
