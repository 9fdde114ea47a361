/*
 * Wraps the Retrofit-generated WalletApi so that each wallet request goes out only when the stored
 * preferences report an access token. Otherwise OviaRestService.UserNotAuthorizedException is
 * thrown before any network call. Every method follows the same check-then-delegate shape and
 * returns the raw Retrofit Response, so callers must inspect the status codes themselves.
 */
package com.dordevan.wallet

import app.main.AppPreferences
import com.dordevan.wallet.model.UserEligibilityDataResponse
import com.dordevan.wallet.model.WalletEnrollmentFormResponse
import com.dordevan.wallet.model.WalletSsoResponse
import com.dordevan.wallet.model.WalletUpdate
import com.dordevan.wallet.model.WalletUpdateResponse
import com.britezo.ovia.network.OviaRestService
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.create

class AuthorizedWalletApi(
    private val configuration: AppPreferences,
    retrofit: Retrofit
) {
    /**
     * The proxy is built once, but the token check runs again on every call, so a token stored
     * after construction is honored.
     */
    private val walletApi = retrofit.create<WalletApi>()

    suspend fun getEnrollmentForm(): Response<WalletEnrollmentFormResponse> =
        if (configuration.hasAccessToken()) walletApi.getEnrollmentForm()
        else throw OviaRestService.UserNotAuthorizedException()

    suspend fun getUserEligibility(): Response<List<UserEligibilityDataResponse>> =
        if (configuration.hasAccessToken()) walletApi.getUserEligibility()
        else throw OviaRestService.UserNotAuthorizedException()

    suspend fun getWalletSso(): Response<WalletSsoResponse> =
        if (configuration.hasAccessToken()) walletApi.getWalletSso()
        else throw OviaRestService.UserNotAuthorizedException()

    suspend fun enrollWallet(walletUpdate: WalletUpdate): Response<WalletUpdateResponse> =
        if (configuration.hasAccessToken()) walletApi.enrollWallet(walletUpdate)
        else throw OviaRestService.UserNotAuthorizedException()

    /**
     * The Void body means success shows only through the response status.
     */
    suspend fun updateFunds(walletUpdate: WalletUpdate): Response<Void> =
        if (configuration.hasAccessToken()) walletApi.updateFunds(walletUpdate)
        else throw OviaRestService.UserNotAuthorizedException()
}
