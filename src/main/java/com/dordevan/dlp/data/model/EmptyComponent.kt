/*
 * Content-free component whose level equals its id, zero by default.
 */
package com.dordevan.dlp.data.model

class EmptyComponent(private val componentId: Int = 0) : ModelBase(componentId) {
    override fun getLevel(): Int = componentId
}
