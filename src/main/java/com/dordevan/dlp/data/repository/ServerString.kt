/*
 * Wraps a fixed string as a LabelProvider that returns it unchanged, with or without a Context.
 */
package com.dordevan.dlp.data.repository

import android.content.Context
import androidx.compose.runtime.Composable

class ServerString(private val string: String) : LabelProvider {
    @Composable
    override fun composeLabel(): String = string
    override fun resolveLabel(context: Context): String = string
}
