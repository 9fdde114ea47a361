package com.dordevan.adloader.presenters

import android.content.Context
import app.main.AppPreferences

/**
 * What an ad request is made with: the context that shows the ad, the user's preferences (for
 * personalization) and the ad unit id.
 */
class AdManagerPresenter(
    val context: Context,
    val preferences: AppPreferences,
    val adUnitId: String,
)
