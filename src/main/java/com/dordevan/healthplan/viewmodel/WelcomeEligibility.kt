/*
 * Holds partner eligibility, untyped welcome cards, a verified flag and optional extras that
 * default to null.
 */
package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.data.model.PartnerVerifiedEligible

class WelcomeEligibility(
    val eligibility: PartnerVerifiedEligible,
    val welcomeCards: List<Any>,
    val verified: Boolean,
    val extras: HashMap<Any, Any>? = null
)
