/*
 * Declares the relative Retrofit endpoints for wallet membership: reading SSO data and the
 * enrollment form, enrolling by POST, updating funds by PUT, and fetching eligibility. Only the
 * three GET requests carry the "@: Retry" header; the POST and PUT requests do not.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.UserEligibilityDataResponse
import com.dordevan.wallet.model.WalletEnrollmentFormResponse
import com.dordevan.wallet.model.WalletSsoResponse
import com.dordevan.wallet.model.WalletUpdate
import com.dordevan.wallet.model.WalletUpdateResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface WalletApi {

    @GET("wallet/members/sso")
    @Headers("@: Retry")
    suspend fun getWalletSso(): Response<WalletSsoResponse>

    @GET("wallet/members")
    @Headers("@: Retry")
    suspend fun getEnrollmentForm(): Response<WalletEnrollmentFormResponse>

    @POST("wallet/members")
    suspend fun enrollWallet(@Body walletUpdate: WalletUpdate): Response<WalletUpdateResponse>

    @PUT("wallet/members/funds")
    suspend fun updateFunds(
        @Body walletUpdate: WalletUpdate
    ): Response<Void>

    /**
     * The query string is written into the relative path, so Retrofit sends it unchanged with
     * every eligibility request.
     */
    @GET("latest_value/1201?v3format=1")
    @Headers("@: Retry")
    suspend fun getUserEligibility(): Response<List<UserEligibilityDataResponse>>
}
