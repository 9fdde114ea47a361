/*
 * Wraps an Android string resource id as a LabelProvider, resolved by stringResource in Compose or
 * Context.getString elsewhere.
 */
package com.dordevan.dlp.data.repository

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class ResourceString(private val resId: Int) : LabelProvider {
    @Composable
    override fun composeLabel(): String = stringResource(resId)
    override fun resolveLabel(context: Context): String = context.getString(resId)
}
