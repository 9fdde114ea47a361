/*
 * Lets enums act as spinner values: the label is read from a string resource, value comes from
 * SpinnerValue, and content description defaults to null.
 */
package com.britezo.ovia.data.model.enums

import android.content.Context
import com.britezo.ovia.model.enums.SpinnerValue

interface ConfigEnum : SpinnerValue {
    val stringResId: Int

    override fun getLabel(context: Context): String {
        return context.getString(stringResId)
    }

    fun getContentDescription(context: Context): String? = null
}
