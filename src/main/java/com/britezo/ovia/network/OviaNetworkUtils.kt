/*
 * Builds the health-assessment survey URL from stored preferences and the network info provider,
 * and checks whether a throwable is an OviaNetworkSecurityException.
 */
@file:JvmName("OviaNetworkUtils")

package com.britezo.ovia.network

import app.main.BaseApplication
import okhttp3.HttpUrl
import java.net.URI

/**
 * Returned unbuilt so callers can append path segments or query parameters before building.
 */
fun getHealthAssessmentUrlBuilder(): HttpUrl.Builder {
    val userId = BaseApplication.getInstance().preferences.userCode
    val mode = BaseApplication.getInstance().preferences.appMode.mode.toString()
    val networkInfoProvider = BaseApplication.getInstance().restService.networkInfoProvider
    val host = URI.create("https://survey.health.example").host
    return HttpUrl.Builder()
        .scheme("https")
        .host(host)
        .addPathSegment("health-assessment")
        .addQueryParameter("c", userId)
        .addQueryParameter("mode", mode)
        .addQueryParameter("user_type", networkInfoProvider.userType)
}

fun getHealthAssessmentUrl(): String =
    getHealthAssessmentUrlBuilder()
        .build()
        .toUrl()
        .toString()

/**
 * Compares the exact class, so subclasses do not match; a null receiver gives false.
 */
fun Throwable?.isOviaNetworkSecurityException(): Boolean =
    this?.javaClass == OviaNetworkSecurityException::class.java
