package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

class CommunityPostContentTypeAt(
    private val items: List<CommunityUi>,
) : Function1<Int, Any?> {
    // All posts share the same (null) content type.
    fun contentTypeAt(index: Int): Any? {
        // Still bounds-checks: an out-of-range index throws before null is returned.
        items[index]
        return null
    }

    override fun invoke(index: Int): Any? {
        return contentTypeAt(index)
    }
}
