/*
 * Fetches the member dashboard and the health assessment's state, and turns every outcome into a
 * response object instead of throwing. A successful body is returned, with the dashboard converted
 * by toDashboard. A failure status or a null body gives an empty default carrying
 * RestError.fromUnsuccessfulResponse, and a thrown exception is logged and wrapped in
 * RestError(e). The two avatar calls write or delete property 212 through the shared
 * OviaRestService and return its PropertiesStatus, with no catch.
 */
package com.dordevan.health.remote

import kotlinx.collections.immutable.PersistentList
import app.wallet.CareTeam
import app.wallet.MemberDashboard
import com.dordevan.health.model.ContentTileComparator
import com.dordevan.health.model.OviaPlusResponse
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.HealthAssessmentState
import com.britezo.ovia.model.HealthAssessmentStateResponse
import com.britezo.ovia.network.OviaRestService
import kotlinx.collections.immutable.toPersistentList
import retrofit2.Retrofit
import timber.log.Timber

/**
 * The Ovia+ tab's data: the member dashboard, the health assessment's state and the profile
 * picture (property 212). A failed request comes back as a response holding its RestError.
 */
class MyOviaPlusRepository(
    retrofit: Retrofit,
    private val restService: OviaRestService
) {
    /**
     * Retrofit builds the MyOviaPlusApi implementation once, when the repository is created.
     */
    private val api = retrofit.create(MyOviaPlusApi::class.java)

    /**
     * Every path returns a MemberDashboardResponse with a dashboard, on failure one built from a
     * default OviaPlusResponse(), so callers must check hasError() to tell real data from the
     * empty one.
     */
    suspend fun getMyOviaPlus(): MemberDashboardResponse {
        return try {
            val response = api.getMyOviaPlus()
            val body = response.body()
            // A successful status alone is not enough: a null body also falls to the error branch.
            if (response.isSuccessful && body != null) {
                MemberDashboardResponse(body.toDashboard())
            } else {
                MemberDashboardResponse(OviaPlusResponse().toDashboard(), RestError.fromUnsuccessfulResponse(response))
            }
        } catch (e: Exception) {
            Timber.e(e)
            MemberDashboardResponse(OviaPlusResponse().toDashboard(), RestError(e))
        }
    }

    suspend fun getHealthAssessmentState(): HealthAssessmentStateResponse {
        return try {
            val response = restService.getHealthAssessmentState()
            // takeIf yields the body only on success, so a failure status or a missing body both
            // fall through to a default state holding the response's error.
            response.body().takeIf { response.isSuccessful }
                ?: HealthAssessmentStateResponse(HealthAssessmentState(), RestError.fromUnsuccessfulResponse(response))
        } catch (e: Exception) {
            Timber.e(e)
            HealthAssessmentStateResponse(HealthAssessmentState(), RestError(e))
        }
    }

    /** Saves the uploaded picture's URL as the member's avatar. */
    suspend fun uploadProfilePicture(avatarUrl: String?): PropertiesStatus {
        // The URL goes to the builder unchanged, null included, as a timestamped property 212;
        // exceptions reach the caller.
        return restService.updateDataCoroutine(
            UpdatableBuilder.Builder().addBasicTimestampProperty("212", avatarUrl).build()
        )
    }

    suspend fun deleteProfilePicture(): PropertiesStatus {
        return restService.deleteDataCoroutine(
            UpdatableBuilder.Builder().addBasicTimestampProperty("212", 1).build()
        )
    }

    /**
     * Content tiles are reordered by ContentTileComparator before becoming a persistent list; each
     * other part goes through its own mapper.
     */
    private fun OviaPlusResponse.toDashboard(): MemberDashboard = MemberDashboard(
        profile = profile.toSummary(),
        careTeam = CareTeam(
            enabled = careTeam.enabled,
            servicesLink = careTeam.servicesLink,
            inboxLink = careTeam.inboxLink,
            ncmSupport = careTeam.ncmSupport.toModel,
            contentTiles = careTeam.contentTiles.sortedWith(ContentTileComparator()).toPersistentList<Any>() as PersistentList<Any>
        ),
        healthProfile = healthProfile.toSummary(),
        benefits = benefits.toUiModel()
    )
}
