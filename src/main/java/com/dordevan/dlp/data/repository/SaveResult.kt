/*
 * Holds a save's outcome: success and updated flags, an optional OviaActor redirect, and the names
 * of updated sections. Equality covers all four fields, including the private success flag.
 */
package com.dordevan.dlp.data.repository

import com.britezo.ovia.domain.model.OviaActor

class SaveResult(
    private val success: Boolean,
    val updated: Boolean,
    val redirect: OviaActor?,
    val sectionsUpdated: HashSet<String>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveResult) return false

        if (success != other.success) return false
        if (updated != other.updated) return false
        if (redirect != other.redirect) return false
        if (sectionsUpdated != other.sectionsUpdated) return false

        return true
    }

    /**
     * Combines fields with the usual 31 multiplier, and a null redirect adds 0. Mutating
     * sectionsUpdated changes the hash.
     */
    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + updated.hashCode()
        result = 31 * result + (redirect?.hashCode() ?: 0)
        result = 31 * result + sectionsUpdated.hashCode()
        return result
    }

    override fun toString(): String {
        return "RepositorySaveResult(success=$success, updated=$updated, redirect=$redirect, sectionsUpdated=$sectionsUpdated)"
    }

}
