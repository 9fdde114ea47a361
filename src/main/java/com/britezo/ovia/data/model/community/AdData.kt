/*
 * Ad item that holds an ad unit and a random UUID string as a per-instance id.
 */
package com.britezo.ovia.data.model.community

import java.util.UUID

data class AdData(
    override val adUnit: String,
    override val uniqueId: String = UUID.randomUUID().toString()
) : IAdData
