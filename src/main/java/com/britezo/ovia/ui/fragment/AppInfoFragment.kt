/*
 * Shows a scrollable list of application and build details, each as a bold label above its value
 * with a button to copy it. ComposableContent passes the injected ApplicationInfo to
 * AppInfoScreen. AppInfoScreen pairs each label resource with a value and renders every pair
 * through AppInfoItem in a LazyColumn. Hilt must inject the lateinit fields before composition
 * reads them, or Kotlin throws UninitializedPropertyAccessException. onViewCreated only sets the
 * activity title.
 */
package com.britezo.ovia.ui.fragment

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.CopyToClipboardButton
import com.britezo.ovia.model.ApplicationInfo
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.main.AppPreferences
import com.britezo.pregnancy.R

/**
 * Screen listing the application and build information, each entry with a copy-to-clipboard button.
 */
@AndroidEntryPoint
class AppInfoFragment : HiltAppInfoComposeFragment() {

    /**
     * Supplies every value shown on the screen; it is read once per composition of AppInfoScreen.
     */
    @Inject
    lateinit var applicationInfo: ApplicationInfo

    @Inject
    lateinit var dataSource: AppPreferences

    companion object

    @Composable
    override fun ComposableContent() {
        AppInfoScreen(applicationInfo = applicationInfo)
    }

    override fun getScreenName() = "AppInfoFragment"

    @Composable
    private fun AppInfoItem(
        @StringRes titleResId: Int,
        value: String
    ) {

        // Both text sizes come from the shared Sizes theme; only the key style is bold.
        val keyStyle = TextStyle(
            fontSize = Sizes.keyFontSize(),
            fontWeight = FontWeight.Bold,
        )
        val valueStyle = TextStyle(
            fontSize = Sizes.valueFontSize()
        )
        val infoFieldName = stringResource(id = titleResId)

        // Null when the fragment has no activity.
        val clipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = infoFieldName,
                    style = keyStyle
                )

                Text(text = value, style = valueStyle)

            }
            // The label is passed along with the value. The safe cast turns a null or
            // non-ClipboardManager service into null instead of throwing.
            CopyToClipboardButton(
                infoFieldName,
                value,
                clipboardManager as? ClipboardManager
            )
        }
    }

    @Composable
    private fun AppInfoScreen(
        applicationInfo: ApplicationInfo
    ) {
        // List order is display order. Non-string fields are converted with toString, so a
        // versionCode of 42 shows as "42".
        val appInfoList = listOf(
            R.string.applicationId to applicationInfo.applicationId,
            R.string.versionName to applicationInfo.versionName,
            R.string.versionCode to applicationInfo.versionCode.toString(),
            R.string.forceHighVersionCode to applicationInfo.forceHighVersionCode.toString(),
            R.string.buildType to applicationInfo.buildType,
            R.string.buildNumber to applicationInfo.buildNumber,
            R.string.backendEndpoint to applicationInfo.backendEndpoint,
            R.string.gitBranchName to applicationInfo.gitBranchName,
            R.string.gitHash to applicationInfo.gitHash,
            R.string.userId to applicationInfo.userId
        )

        LazyColumn(
            contentPadding = PaddingValues(
                horizontal = Sizes.horizontalPadding(),
                vertical = Sizes.verticalPadding(),
            ),
            verticalArrangement = Arrangement.spacedBy(Sizes.itemSpacing())
        ) {
            // Each pair's first element is the label's string resource id and its second element
            // is the displayed value.
            items(appInfoList) { appInfoItem ->
                AppInfoItem(
                    titleResId = appInfoItem.first,
                    value = appInfoItem.second
                )
            }

        }
    }

    /**
     * Sets a fixed title once the view exists; nothing happens if the fragment has no activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle("App info")
    }

}
