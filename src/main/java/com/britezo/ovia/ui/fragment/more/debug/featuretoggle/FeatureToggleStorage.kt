/*
 * Opens the app-private shared-preferences file named feature_toggle as soon as an instance is
 * constructed.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle

import android.content.Context
import android.content.SharedPreferences

class FeatureToggleStorage(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        "feature_toggle", Context.MODE_PRIVATE
    )
}
