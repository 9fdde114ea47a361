/*
 * Keys each post by its questionId alone, so ids must be unique within a list.
 */
package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

object CommunityPostKeySelector : Function2<Int, CommunityUi, Any> {
    override fun invoke(index: Int, item: CommunityUi): Any {
        return item.questionId
    }
}
