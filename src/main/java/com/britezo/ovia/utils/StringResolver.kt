package com.britezo.ovia.utils

import android.content.res.Resources

/**
 * Written for the build (missing in the first commit): a text worked out from the app's
 * resources when it is shown (a timeline UiComponent's label).
 */
fun interface StringResolver {
    fun get(resources: Resources): String?
}
