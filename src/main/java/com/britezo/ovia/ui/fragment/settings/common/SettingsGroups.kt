package com.britezo.ovia.ui.fragment.settings.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.Divider
import com.britezo.pregnancy.R

/**
 * Written for the build (missing in the first commit): settings rows shown as one block that is
 * tapped as a whole. The rows are composed in order, then a divider below unless [showDivider] is
 * false; the block is tappable only when [onClick] is given.
 */
@Composable
fun SettingsGroup(
    items: Array<@Composable () -> Unit>,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    showDivider: Boolean = true,
) {
    Column(modifier = modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it }) {
        items.forEach { it() }
        if (showDivider) {
            Divider()
        }
    }
}

/** [SettingsGroup] with its rows given one by one. */
@Composable
fun SettingsSection(
    vararg items: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    showDivider: Boolean = true,
) {
    SettingsGroup(arrayOf(*items), modifier, onClick, showDivider)
}

/** A settings row under [label] with its [value]: [SettingsItem] under the name the profile uses. */
@Composable
fun SettingsRow(
    label: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    showDivider: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    SettingsItem(title = label, modifier = modifier, value = value, showDivider = showDivider, onClick = onClick)
}

/** The row asking the user to verify her email address; tapping it opens the verification. */
@Composable
fun VerifyEmailItem(openEmailVerificationScreen: () -> Unit, modifier: Modifier = Modifier) {
    SettingsItem(
        title = stringResource(id = R.string.EW_Verify_Email),
        subtitle = stringResource(id = R.string.EW_Verify_Email_Desc),
        modifier = modifier,
        onClick = openEmailVerificationScreen,
    )
}
