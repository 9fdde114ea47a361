package com.britezo.ovia.model.enums

import android.content.Context

/**
 * A choice shown in a spinner: its stored code and the label it shows.
 */
interface SpinnerValue {
    val value: Int

    fun getLabel(context: Context): String
}
