package com.britezo.ovia.timeline.datasource

/**
 * One entry of a timeline card's "partner" list.
 */
class PartnerInfo(
    val name: String? = null,
    val url: String? = null,
)
