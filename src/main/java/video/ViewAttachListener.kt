package video

import androidx.recyclerview.widget.RecyclerView

/**
 * Written for the build (missing in the first commit): told by a VideoAttachable when it is
 * attached to its list (or laid out again) and when it leaves it.
 */
interface ViewAttachListener {
    fun onAttached(item: VideoAttachable, recyclerView: RecyclerView?)

    fun onDetached(item: VideoAttachable)
}
