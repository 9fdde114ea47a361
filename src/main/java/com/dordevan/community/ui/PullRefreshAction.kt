/*
 * Logs the pull-to-refresh event, marks the view model as loading and then starts loading data.
 */
package com.dordevan.community.ui

import analytics.Analytics
import com.dordevan.community.viewmodel.HomeViewModel

class PullRefreshAction(
    private val viewModel: HomeViewModel,
) : Function0<Unit> {
    override fun invoke() {
        Analytics.logScreen("CommunityPullRefresh")
        viewModel.isLoading = true
        viewModel.loadData()
    }
}
