package com.britezo.ovia.data.network

/**
 * Unsuccessful network response
 */

class UnsuccessfulResponseException(
    override val message: String? = null,
) : RuntimeException(message)
