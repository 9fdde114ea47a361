/*
 * Wraps two REST services behind suspend calls for wallet enrollment. It reads single user values
 * by numeric key from restService, and the enrollment form, SSO link, eligibility and fund or
 * address updates from walletRestService. Each method makes one request and turns its status and
 * body into a plain value, a fallback such as an empty string, null or false, or a response object
 * that carries an error flag; the two verification checks throw instead. The only shared state is
 * the companion Moshi instance, which only fetchStates uses.
 */
package com.dordevan.wallet

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dordevan.wallet.model.AddressUpdate
import com.dordevan.wallet.model.FundUpdate
import com.dordevan.wallet.model.TermsUpdate
import com.dordevan.wallet.model.WalletEnrollmentFormResponse
import com.dordevan.wallet.model.WalletUpdate
import com.dordevan.wallet.model.WalletUpdateResponse
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.UnsuccessfulResponseException
import com.britezo.ovia.network.OviaRestService
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import retrofit2.Response
import timber.log.Timber
import java.io.IOException

class WalletRepository(
    private val restService: OviaRestService,
    private val walletRestService: AuthorizedWalletApi
) {
    /**
     * Returns the stringValue of the first data entry in the first result for key 1080. It returns
     * "" when the call fails, when the body or data list is null or empty, or when that
     * stringValue is null.
     */
    suspend fun fetchCalculatedUsState(): String {
        val response = restService.getLatestValueCoroutine("1080")
        if (response.isSuccessful) {
            val data = response.body()?.firstOrNull()?.data
            if (!data.isNullOrEmpty()) {
                data[0]?.stringValue?.let { return it }
            }
        }
        return ""
    }

    suspend fun fetchStates(): Map<String, String>? {
        return try {
            val response = restService.getLatestValueJsonCoroutine("1116")
            if (response.isSuccessful) {
                val json = response.body()?.source()
                // The plain form {"1116": {code: name}}, as the other readers of 1116 take it.
                val states = json?.let {
                    moshi.adapter<Map<String, Map<String, String>>>(Types.newParameterizedType(Map::class.java,
                        String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))).fromJson(it)
                }
                // Takes only the first outer value, so for {"1116": {"CA": "California"}} the
                // result is {CA=California}; the LinkedHashMap copy keeps the parsed key order.
                states?.values?.firstOrNull()?.let { LinkedHashMap(it) }
            } else {
                null
            }
        } catch (e: IOException) {
            Timber.tag("WalletRepository").e(e, "Error fetching states")
            null
        }
    }

    internal suspend fun getEnrollmentForm(): WalletEnrollmentFormResponse {
        val response = walletRestService.getEnrollmentForm()
        val responseBody = response.body()
        if (response.isSuccessful && responseBody != null) {
            // A successful response without funds or user details is treated like a failure and
            // falls through to the restError response below.
            if (!responseBody.funds.isNullOrEmpty() && responseBody.userDetails != null) {
                return response.body()!!
            }
        }

        return WalletEnrollmentFormResponse(
            restError = RestError.fromUnsuccessfulResponse(response)
        )
    }

    /**
     * Gives null when the response has no body or no URL.
     */
    suspend fun getFirstDollarSsoUrl(): String? {
        return walletRestService.getWalletSso().body()?.firstDollarSsoUrl
    }

    /**
     * Falls back to "" on an unsuccessful status or when any step from the first eligibility entry
     * to its email is null.
     */
    suspend fun getSponsorProvidedEmail(): String {
        val response = walletRestService.getUserEligibility()
        return if (response.isSuccessful) {
            response.body()?.firstOrNull()?.userEligibilityData?.email.orEmpty()
        } else {
            ""
        }
    }

    suspend fun isEmailVerified(): Boolean {
        val response = restService.getLatestValueCoroutine("313")

        return if (response.isSuccessful) {
            // Only an intValue of exactly 1 counts as verified, so a missing entry, a null value
            // or 0 all give false.
            response.body()?.firstOrNull()?.data?.firstOrNull()?.intValue == 1
        } else {
            // Unlike the other lookups, a failed request throws, so callers can tell an error
            // apart from "not verified".
            throw UnsuccessfulResponseException()
        }
    }

    suspend fun isIdentityVerified(): Boolean {
        val response = restService.getLatestValueCoroutine("319")

        return if (response.isSuccessful) {
            // Same rule as isEmailVerified, read from key 319.
            response.body()?.firstOrNull()?.data?.firstOrNull()?.intValue == 1
        } else {
            throw UnsuccessfulResponseException()
        }
    }

    suspend fun postNewUser(
        selectedFunds: List<String>,
        addressLine1: String,
        addressLine2: String?,
        city: String,
        state: String,
        postalCode: String,
        terms: Boolean,
        attestation: Boolean,
        emailPromotions: Boolean
    ): WalletUpdateResponse {
        val postData = WalletUpdate(
            selectedFunds.map { FundUpdate(it) },
            AddressUpdate(addressLine1, addressLine2.orEmpty(), city, state, postalCode),
            TermsUpdate(terms, attestation, emailPromotions)
        )
        val response = walletRestService.enrollWallet(postData)
        return if (response.isSuccessful) {
            response.body()!!
        } else {
            WalletUpdateResponse(isGeneralError = true)
        }
    }

    suspend fun updateExistingUser(
        selectedFunds: List<String>,
        terms: Boolean,
        attestation: Boolean,
        emailPromotions: Boolean
    ): WalletUpdateResponse {
        val postData = WalletUpdate(
            selectedFunds.map { FundUpdate(it) },
            terms = TermsUpdate(terms, attestation, emailPromotions),
        )
        val response = walletRestService.updateFunds(postData)
        return if (response.isSuccessful) {
            // On success the response body is ignored and a default WalletUpdateResponse is
            // returned.
            WalletUpdateResponse()
        } else {
            WalletUpdateResponse(isGeneralError = true)
        }
    }

    companion object {
        /**
         * KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin types by reflection.
         */
        private val moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }
}
