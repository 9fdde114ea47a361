/*
 * Sends a tagged message through Timber at a given Android log priority, with INFO as a shortcut.
 */
package app.logging

import android.util.Log
import timber.log.Timber

internal fun info(tag: String, message: String) = log(tag, message, Log.INFO)
internal fun log(tag: String, message: String, level: Int) =
    Timber.tag(tag)
        .log(level, message)
