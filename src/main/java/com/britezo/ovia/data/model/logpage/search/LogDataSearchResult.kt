package com.britezo.ovia.data.model.logpage.search

import com.britezo.ovia.data.model.SearchResult

/**
 * One result of a logged-data search: the data_pid2 it stands for, its name and its data value;
 * the search list (SearchResultsAdapter) shows it as a SearchResult.
 * (Written for the build from its callers.)
 */
data class LogDataSearchResult(
    val dataPid: Int,
    private val name: String,
    val value: Int
) : SearchResult {
    override fun getId(): Int = dataPid

    override fun getName(): String = name

    override fun toString(): String = name
}
