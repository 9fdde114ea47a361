/*
 * Shows an injected list of feature-toggle modules as a Compose lazy column with 8dp between
 * items, one FeatureToggle entry per module. The activity title is set to Feature toggle once the
 * view is created.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class FeatureToggleFragment : HiltFeatureToggleFragmentBase() {

    @Inject
    lateinit var models: List<FeatureToggleFragmentModule>

    override fun getScreenName(): String = "FeatureToggleFragment"

    @Composable
    override fun ComposableContent() {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Index-based items keep the row count tied to models.size, so an empty list renders
            // no rows.
            items(models.size) { index ->
                FeatureToggle(models[index])
            }
        }
    }

    @Composable
    private fun FeatureToggle(c: FeatureToggleFragmentModule) {
        Column {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.title = "Feature toggle"
    }
}
