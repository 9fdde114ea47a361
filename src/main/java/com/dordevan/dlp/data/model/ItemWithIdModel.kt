/*
 * A bare model that carries only an id, which defaults to zero.
 */
package com.dordevan.dlp.data.model

class ItemWithIdModel(val id: Int = 0) : ModelBase(id)
