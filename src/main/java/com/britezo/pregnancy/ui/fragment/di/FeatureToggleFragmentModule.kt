/*
 * Supplies the feature-toggle fragment's view-model factory, which yields an empty list, and its
 * debug menu label.
 */
package com.britezo.pregnancy.ui.fragment.di

import android.content.Context
import androidx.lifecycle.ViewModel
import com.britezo.pregnancy.R

object FeatureToggleFragmentModule {

    fun provideViewModels(): () -> List<ViewModel> {
        // Each call of the returned lambda builds a new empty list.
        return { emptyList() }
    }

    fun getDebugMenuFeatureToggleLabel(context: Context): String {
        return context.getString(R.string.debug_menu_feature_toggle)
    }

}
