/*
 * Aggregates per-property update results. It counts as successful only when every UpdateStatus
 * does, and an empty list also counts as success.
 */
package com.britezo.ovia.domain.model

class PropertiesStatus(
    val propertiesStatus: List<UpdateStatus>,
    private val extraInfo: Map<String, String>?
) {

    /**
     * The property below renames its getter because its default JVM name, isSuccess(), would clash
     * with this function.
     */
    fun isSuccess() = propertiesStatus.all { it.isSuccess() }

    /** Property form of isSuccess(), as most Kotlin callers read it. */
    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean
        get() = isSuccess()

    /**
     * Matches by decimal text, so 5 finds "5" but not "05".
     */
    fun contains(property: Int) = propertiesStatus.any { it.property == (property).toString() }

    fun getExtraInfo(key: String) = extraInfo?.get(key)

    /**
     * Takes the first status's message whether or not it failed, or "" when the list is empty.
     */
    val errorMessage: String
        get() = if (propertiesStatus.isEmpty()) "" else propertiesStatus[0].message

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createFakeSuccess(extraInfo: Map<String, String>? = null) =
            PropertiesStatus(
                mutableListOf(
                    UpdateStatus(property = "0", status = "ok", message = "success", redirect = null)
                ),
                extraInfo = extraInfo
            )

        @JvmStatic
        fun createFakeFailure() =
            PropertiesStatus(
                mutableListOf(
                    UpdateStatus(property = "0", status = "fail", message = "failure", redirect = null)
                ),
                extraInfo = null
            )
    }
}
