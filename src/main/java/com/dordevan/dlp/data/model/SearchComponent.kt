/*
 * Search component holding text and search metadata, whose level is its id.
 */
package com.dordevan.dlp.data.model

import com.britezo.ovia.services.logpage.utils.SearchMetaData

class SearchComponent(private val componentId: Int, val text: String, val searchMetaData: SearchMetaData) :
    ModelBase(componentId) {
    override fun getLevel(): Int = componentId
}
