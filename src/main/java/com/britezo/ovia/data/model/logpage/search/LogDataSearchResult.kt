package com.britezo.ovia.data.model.logpage.search

/**
 * One result of a logged-data search: the data_pid2 it stands for, its name and its data value.
 * (Written for the build from its callers.)
 */
data class LogDataSearchResult(
    val dataPid: Int,
    val name: String,
    val value: Int
) {
    val id: Int get() = dataPid

    override fun toString(): String = name
}
