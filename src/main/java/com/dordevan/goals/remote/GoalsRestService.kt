/*
 * Wraps a GoalsApi created from the injected Retrofit. Before each call it checks for a stored
 * access token, and if there is none it throws UserNotAuthorizedException and sends no request.
 */
package com.dordevan.goals.remote

import com.dordevan.goals.model.Goals
import com.britezo.ovia.network.OviaRestService
import retrofit2.Response
import retrofit2.Retrofit
import app.main.AppPreferences

class GoalsRestService(
    private val config: AppPreferences,
    retrofit: Retrofit
) {
    private val api = retrofit.create(GoalsApi::class.java)

    suspend fun getAllGoalsData(): Response<Goals> {
        if (!config.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.getAllGoals()
    }

    suspend fun getGoalData(goalType: Int): Response<Goals> {
        if (!config.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.getGoalByType(goalType)
    }
}
