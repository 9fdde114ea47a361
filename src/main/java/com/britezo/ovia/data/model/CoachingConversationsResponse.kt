package com.britezo.ovia.data.model

import com.britezo.ovia.domain.model.Data

/**
 * Written for the build (missing in the first commit): one entry of latest_value/3801?v3format=1,
 * which like every v3format answer is a list of {"property": id, "data": [...]}.
 */
class CoachingConversationsResponse(
    val property: Int = 0,
    val data: List<Data> = emptyList()
)
