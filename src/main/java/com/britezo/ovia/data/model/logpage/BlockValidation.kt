package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json

/**
 * A block's "validation" object: requirement 1 asks for a value in the block, message is shown
 * when it is missing. (Written for the build: callers read only these two fields.)
 */
class BlockValidation(
    @Json(name = "requirement") val requirement: Int = 0,
    @Json(name = "message") val message: String? = null
)
