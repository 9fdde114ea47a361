package com.dordevan.healthplan.data.model

import com.dordevan.healthplan.data.model.ui.PlanUiState
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Properties are private, so the adapter reads them through the getters below. dataSharingType has
 * no default and has to be passed on every construction.
 */
@JsonClass(generateAdapter = true)
class MemberVerificationData(
    @Json(name = "verified")
    private val isVerified: Boolean = false,

    @Json(name = "show_hipaa_toggle")
    private val showHipaa: Boolean? = null,

    @Json(name = "hipaa_form_url")
    private val hipaaUrl: String? = null,

    @Json(name = "enterprise_data_sharing")
    private val dataSharing: Boolean? = null,

    @Json(name = "enterprise_data_sharing_type")
    private val dataSharingType: Int?,

    @Json(name = "unlock_required")
    private val unlockRequired: Boolean? = null
) {
    fun getDataSharing(): Boolean? = dataSharing

    fun getDataSharingType(): Int? = dataSharingType

    fun getHipaaUrl(): String? = hipaaUrl

    fun getShowHipaa(): Boolean? {
        return showHipaa
    }

    fun getUnlockRequired(): Boolean? = unlockRequired

    fun isVerified(): Boolean {
        return isVerified
    }

    /**
     * A null dataSharingType becomes -1 in the UI state. The partner name is not part of this answer,
     * so it stays null; the other nullable fields pass through as null.
     */
    fun toUiModel(): PlanUiState {
        return PlanUiState(
            isVerified,
            dataSharing,
            null,
            showHipaa,
            dataSharingType ?: -1,
            unlockRequired
        )
    }
}
