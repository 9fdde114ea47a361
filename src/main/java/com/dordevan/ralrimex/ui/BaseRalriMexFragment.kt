package com.dordevan.ralrimex.ui

import adloader.AdLoaderService
import analytics.Analytics
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.main.AppPreferences

/**
 * Base of the baby names screens (list and stack), written for the build from what they override:
 * each names its screen for analytics (logged on every resume) and has an options menu. Its two
 * services are set by RalriMexFragmentInjections.
 */
abstract class BaseRalriMexFragment : Fragment() {

    lateinit var adLoaderService: AdLoaderService

    lateinit var appPreferences: AppPreferences

    abstract val analyticsScreenName: String

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        Analytics.logActivity(requireActivity(), analyticsScreenName)
    }
}
