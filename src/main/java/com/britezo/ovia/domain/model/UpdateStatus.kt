/*
 * Holds one property's update result, which succeeds when status equals "ok" ignoring case.
 */
package com.britezo.ovia.domain.model

class UpdateStatus(
    val property: String,
    val status: String,
    val message: String,
    val redirect: OviaActor?
) {

    fun isSuccess() = status.equals(SUCCESS_STATUS, ignoreCase = true)

    companion object {
        const val SUCCESS_STATUS: String = "ok"
    }
}
