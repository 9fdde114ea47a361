package com.dordevan.health.remote

import app.wallet.MemberDashboard
import com.britezo.ovia.data.network.RestError

/**
 * The loaded dashboard, or, when restError is set, an empty dashboard; callers check hasError().
 */
class MemberDashboardResponse(
    val data: MemberDashboard,
    val restError: RestError? = null
) {
    fun hasError(): Boolean = restError != null
}
