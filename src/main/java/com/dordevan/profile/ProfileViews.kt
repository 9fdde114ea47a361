package com.dordevan.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.menu.MediaActionDialog
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.Avatar
import com.britezo.ovia.ui.fragment.settings.common.PrivacySettingsFooter
import com.britezo.ovia.ui.fragment.settings.common.SettingsFooter
import com.britezo.ovia.ui.fragment.settings.common.SettingsItem
import com.britezo.pregnancy.R

/**
 * Written for the build (missing in the first commit): the parts of the profile screens that
 * BaseProfileFragment composes.
 */

/** Tells that the new profile picture could not be saved; closing it runs [onDismiss]. */
@Composable
fun AvatarErrorDialog(onDismiss: () -> Unit) {
    AlertDialog(
        text = stringResource(R.string.avatarLoadFailed),
        confirmText = stringResource(R.string.ok),
        onConfirm = onDismiss,
        onDismiss = onDismiss,
    )
}

/**
 * The foot of the profile: the Settings row ([onClick]), the privacy settings link when
 * [showPrivacySettings], then the app's name and version.
 */
@Composable
fun ProfileFooter(onClick: () -> Unit, showPrivacySettings: Boolean) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SettingsItem(title = stringResource(R.string.settings), onClick = onClick)
        if (showPrivacySettings) {
            PrivacySettingsFooter("ProfileItemSelected")
        }
        SettingsFooter("ProfileItemSelected")
    }
}

/** The health conditions row: [label] with the number of conditions chosen, once it is known. */
@Composable
fun HealthConditionsItem(count: Int, label: String, onClick: () -> Unit) {
    SettingsItem(
        title = label,
        value = if (count > 0) count.toString() else null,
        onClick = onClick,
    )
}

/**
 * The profile picture (cached under "cacheAvatar", the key the profile clears after a change) with
 * the user's name below; tapping the picture offers the camera and the gallery.
 */
@Composable
fun ProfileAvatar(name: String, listener: MediaActionDialog, avatarImageUrl: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = Sizes.avatarTopSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Avatar(
            imagePath = avatarImageUrl.takeIf { it.isNotEmpty() },
            placeholder = R.drawable.avatar_placeholder,
            size = Sizes.avatarSize(),
            modifier = Modifier.clickable { listener.showBasicOptions() },
            cacheKey = "cacheAvatar",
        )
        Text(text = name, modifier = Modifier.padding(Sizes.spacingSmall()))
    }
}
