/*
 * Hosts Compose UI in a fragment: onCreateView returns a ComposeView built by ComposeViewFactory
 * that wraps the subclass's content in AppTheme, and each onResume logs the screen under its
 * screenName.
 */
package com.britezo.ovia.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.britezo.ovia.theme.AppTheme
import com.britezo.ovia.utils.FragmentOrActivity
import compose.ComposeViewFactory
import analytics.Analytics

/**
 * Subclasses supply ComposableContent(), which is rendered inside AppTheme in a ComposeView created for this
 * fragment.
 */
abstract class BaseComposeFragment : Fragment(), ScreenNamed, FragmentOrActivity {
    @Composable
    abstract fun ComposableContent()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeViewFactory.create(this) {
        AppTheme {
            ComposableContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so returning to this screen logs it
        // again; requireActivity throws if the fragment is detached.
        Analytics.logActivity(requireActivity(), screenName)
    }
}
