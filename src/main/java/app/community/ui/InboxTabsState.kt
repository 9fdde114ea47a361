/*
 * Holds Compose snapshot lists for inbox and post items, empty by default, so edits to them
 * recompose readers, plus the labels for two tabs.
 */
package app.community.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.collections.immutable.PersistentList
import app.content.PersistentCollections
import com.dordevan.community.data.model.ui.CommunityUi
import com.britezo.pregnancy.R
/**
 * Tab order follows the list: the inbox title first, the posts title second.
 */
class InboxTabsState(
    val inbox: SnapshotStateList<CommunityUi> = mutableStateListOf(),
    val posts: SnapshotStateList<CommunityUi> = mutableStateListOf(),
    val tabItems: PersistentList<RalriMexListMoreButton> = PersistentCollections.persistentListOf(
        RalriMexListMoreButton(R.string.inboxTabTitle),
        RalriMexListMoreButton(R.string.postsTabTitle)
    )
)
