package app.community.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.content.AlphaIndexList
import app.content.PersistentCollections
import app.resources.StringIds

/**
 * Snapshot lists recompose readers on edit; tabItems defaults to two entries, inbox first, then
 * posts.
 */
class InboxTabsState(
    val inbox: SnapshotStateList<Any> = mutableStateListOf(),
    val posts: SnapshotStateList<Any> = mutableStateListOf(),
    val tabItems: AlphaIndexList = PersistentCollections.persistentListOf(
        RalriMexListMoreButton(StringIds.inboxTabTitle),
        RalriMexListMoreButton(StringIds.postsTabTitle)
    )
)
