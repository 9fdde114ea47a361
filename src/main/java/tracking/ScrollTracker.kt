package tracking

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Written for the build (missing in the first commit): follows how far down a list the user gets
 * while tracking is started: the deepest adapter position shown in the attached list (scrolled to,
 * or a row that left the screen), named by the source given to attach.
 */
class ScrollTracker : RecyclerView.OnScrollListener() {
    private var tracking = false
    private var recyclerView: RecyclerView? = null

    var source: String? = null
        private set
    var deepestPosition = RecyclerView.NO_POSITION
        private set

    fun start() {
        tracking = true
    }

    fun stop() {
        tracking = false
    }

    fun attach(recyclerView: RecyclerView?, source: String) {
        if (this.recyclerView !== recyclerView || this.source != source) deepestPosition = RecyclerView.NO_POSITION
        this.recyclerView = recyclerView
        this.source = source
    }

    fun detach(holder: RecyclerView.ViewHolder) = record(holder.bindingAdapterPosition)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView !== this.recyclerView) return
        (recyclerView.layoutManager as? LinearLayoutManager)?.let { record(it.findLastVisibleItemPosition()) }
    }

    private fun record(position: Int) {
        if (tracking && position > deepestPosition) deepestPosition = position
    }
}
