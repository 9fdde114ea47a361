package com.dordevan.healthplan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity

/**
 * Intents into the health plan screens: the healthcare info page that the hospital, doctor and
 * insurance links open beneath.
 */
object HealthPlanIntents {
    @JvmStatic
    fun createIntent(context: Context, source: String): Intent =
        BaseFragmentHolderActivity.createIntent(
            context,
            "HealthcareInfoFragment",
            Bundle().apply { putString("arg_source", source) },
        )
}
