package com.dordevan.branding.theme.views

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R

/**
 * A copy icon that puts value on the clipboard under the label; with no clipboard manager the
 * tap does nothing. The icon's content description is the label.
 */
@Composable
fun CopyToClipboardButton(label: String, value: String, clipboardManager: ClipboardManager?) {
    IconButton(onClick = { clipboardManager?.setPrimaryClip(ClipData.newPlainText(label, value)) }) {
        Icon(
            painter = painterResource(R.drawable.ic_copy),
            contentDescription = label,
            tint = BrandColorNames.iconTint()
        )
    }
}
