package com.britezo.ovia.data.model

import com.squareup.moshi.JsonClass

/**
 * Written for the build (missing in the first commit), from its generated adapter
 * CompleteAccountsResponseJsonAdapter: latest_value/1204 answers {"1204": [account ids]}.
 */
@JsonClass(generateAdapter = true)
class CompleteAccountsResponse(
    val completeAccounts: List<Int>
)
