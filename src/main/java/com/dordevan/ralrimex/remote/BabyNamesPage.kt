package com.dordevan.ralrimex.remote

import com.britezo.ovia.data.network.RestError

/** One page of names for the stack, or the error that stopped it (then names is empty). */
data class BabyNamesPage(
    val names: List<BabyNameModel>,
    val error: RestError? = null,
)
