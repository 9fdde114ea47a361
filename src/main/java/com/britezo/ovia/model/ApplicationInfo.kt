package com.britezo.ovia.model

/**
 * The application and build facts that the app info screen (AppInfoFragment) lists, one row each,
 * provided by the application's Hilt module.
 */
data class ApplicationInfo(
    val applicationId: String,
    val versionName: String,
    val versionCode: Int,
    val forceHighVersionCode: Boolean,
    val buildType: String,
    val buildNumber: String,
    val backendEndpoint: String,
    val gitBranchName: String,
    val gitHash: String,
    val userId: String
)
