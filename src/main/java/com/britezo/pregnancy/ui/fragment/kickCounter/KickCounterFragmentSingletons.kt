/*
 * Holds two composable lambdas for lazy list items, each rendering a pale accent heading from a
 * string resource.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.accentPaleHeading
import com.britezo.pregnancy.R

/**
 * Section header items shown in the kick counter list.
 */
internal object KickCounterFragmentSingletons {
    /**
     * As a val on an object, one lambda instance is shared by every caller instead of being
     * created per use.
     */
    val todayLabelLambda: @Composable LazyItemScope.() -> Unit = {
        accentPaleHeading(stringResource(R.string.today))
    }

    val kickHistoryLabelLambda: @Composable LazyItemScope.() -> Unit = {
        accentPaleHeading(stringResource(R.string.kick_history))
    }
}
