package com.britezo.ovia.domain.model

/**
 * Written for the build (missing in the first commit): what an actor carries for analytics, as
 * ActorAnalytics reads it. An actor is trackable only when trackingNamespace is set.
 */
class ActorAnalyticsData(
    val trackingNamespace: String? = null,
    val elementText: String? = null
)
