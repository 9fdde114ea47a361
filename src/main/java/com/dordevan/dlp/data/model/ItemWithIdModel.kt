package com.dordevan.dlp.data.model

/**
 * Model carrying only an id, which defaults to 0.
 */
class ItemWithIdModel(override val id: Int = 0) : ModelBase(id)
