package com.dordevan.dlp.data.repository

import android.content.Context
import androidx.compose.runtime.Composable

/**
 * Gives a label either inside a composition or from a plain Context.
 *
 * (The Kotlin form of LabelProvider.java, which holds this interface as compiled, with the
 * composer parameters Compose adds; ResourceString and ServerString override the Kotlin form.)
 */
interface LabelProvider {
    @Composable
    fun composeLabel(): String

    fun resolveLabel(context: Context): String
}

/** The label inside a composition; the log page's dialogs and headers read labels this way. */
@Composable
fun LabelProvider.resolve(): String = composeLabel()
