package com.britezo.ovia.ui.fragment.settings.common

import analytics.Analytics
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.Divider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R

/**
 * Written for the build (missing in the first commit): the rows of the settings and profile
 * screens. A row shows its title, then an optional subtitle or value and custom content, an
 * optional trailing content, and a divider below unless [showDivider] is false; it is tappable
 * only when [onClick] is given.
 */
@Composable
fun SettingsItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    value: String? = null,
    content: (@Composable () -> Unit)? = null,
    endContent: (@Composable () -> Unit)? = null,
    showDivider: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    Column(modifier = modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it }) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Sizes.paddingDefault(), vertical = Sizes.padding()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title)
                listOfNotNull(subtitle, value).filter { it.isNotEmpty() }.forEach { Text(text = it) }
                content?.invoke()
            }
            endContent?.invoke()
        }
        if (showDivider) {
            Divider()
        }
    }
}

/** A settings row with an icon before its title. */
@Composable
fun SettingsItemWithIcon(
    title: String,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = Sizes.paddingDefault(), vertical = Sizes.padding()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.padding(end = Sizes.paddingDefault())) { icon() }
        Text(text = title)
    }
}

/** The app's name and version at the foot of the settings list. */
@Composable
fun SettingsFooter(eventName: String) {
    val context = LocalContext.current
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    Text(
        text = "${stringResource(id = R.string.app_name)} $version",
        modifier = Modifier.fillMaxWidth().padding(Sizes.paddingDefault()),
    )
}

/** A link to the privacy settings; its taps are logged under [eventName]. */
@Composable
fun PrivacySettingsFooter(eventName: String) {
    val context = LocalContext.current
    Text(
        text = stringResource(id = R.string.privacy_settings),
        modifier = Modifier.fillMaxWidth().clickable {
            BaseFragmentHolderActivity.startWithFragment(context, "PrivacySettingsFragment")
            Analytics.logEventWithAttribute(eventName, "selection", "Privacy settings footer")
        }.padding(Sizes.paddingDefault()),
    )
}
