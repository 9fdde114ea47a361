/*
 * A Compose screen that shows a title over a message. Both texts are chosen by a single Boolean
 * argument, so the pair always matches: popularity texts when the flag is true, ranking texts
 * otherwise.
 */
package com.dordevan.ralrimex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.dordevan.branding.theme.AppTypography
import com.britezo.pregnancy.R

/**
 * Explains a name card's figures: its popularity when the "is_popularity_screen" argument is set,
 * otherwise its ranking (the two info icons of a name card open it).
 */
class RalriMexInfoFragment : BaseComposeFragment() {

    /**
     * Read on each access; a missing bundle or key gives false, so the ranking texts are the
     * default.
     */
    private val isPopularity: Boolean
        get() = arguments?.getBoolean("is_popularity_screen") == true

    override fun getScreenName(): String = "RalriMexInfoFragment"

    @Composable
    override fun ComposableContent() {
        // 24dp of padding around the column and 16dp between the title and the message.
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(
                text = stringResource(if (isPopularity) R.string.ralri_mex_popularity_title else R.string.ralri_mex_ranking_title),
                style = AppTypography.titleStyle()
            )
            // Uses the same flag as the title, so the message never belongs to the other topic.
            Text(text = stringResource(if (isPopularity) R.string.ralri_mex_popularity_message else R.string.ralri_mex_ranking_message))
        }
    }
}
