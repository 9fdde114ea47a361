package com.britezo.ovia.model

import com.britezo.ovia.domain.model.Data

/**
 * Written for the build (missing in the first commit): one entry of a data/{type}/{from}/{to}
 * ?v3format=1 answer, {"property": id, "data": [...]}.
 */
class InsightsData(
    val property: Int = 0,
    val data: List<Data> = emptyList()
)
