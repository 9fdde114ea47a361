/*
 * Shows a debug list of interstitial entries, one tappable text row per entry with a divider under
 * it; tapping a row runs that entry's action with the current Compose context. The caller must
 * assign interstitials before the content composes.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.divider

class DebugInterstitialPreviewsFragment : BaseFragment() {
    companion object {}

    /**
     * Being lateinit, reading it before assignment throws; row order follows the set's iteration
     * order.
     */
    lateinit var interstitials: Set<DebugInterstitialItem>

    override fun getScreenName(): String = "DebugInterstitialsFragment"

    @Composable
    override fun ComposableContent() {
        // Read once during composition so each click lambda can pass it to the entry's action.
        val context = LocalContext.current

        LazyColumn {
            items(interstitials.toList()) { interstitial ->
                Column {
                    // Clickable comes before padding, so the padded area also responds to taps.
                    Text(
                        text = interstitial.label,
                        modifier = Modifier
                            .clickable { interstitial.action(context) }
                            .minimumInteractiveComponentSize()
                            .fillMaxWidth()
                            .padding(horizontal = Sizes.horizontalPadding())
                    )

                    divider()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no activity is attached, the title is not set.
        activity?.title = "Interstitial previews"
    }
}
