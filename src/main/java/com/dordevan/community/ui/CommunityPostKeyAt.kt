/*
 * Turns a row index into a lazy-list key by passing the index and the post at that index to the
 * supplied selector.
 */
package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

class CommunityPostKeyAt(
    private val key: Function2<Int, CommunityUi, Any>,
    private val items: List<CommunityUi>,
) : Function1<Int, Any> {
    fun keyAt(index: Int): Any {
        return key.invoke(index, items[index])
    }

    override fun invoke(index: Int): Any {
        return keyAt(index)
    }
}
