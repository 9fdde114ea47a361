/*
 * Runs a timeline feed in a RecyclerView. Position 0 is always the header. Position 1 holds an
 * error row, a trailing content or empty row, or an ad slot. The alerts block and the model items
 * come next, and a loading row can sit at the end. The flags hasError, hasTrailing and
 * isLoadingMore, together with the alerts list, decide which extra rows exist, and getItemCount,
 * getItemViewType, getItemAt and removeItemAt all derive positions from them. Each flag change is
 * therefore paired with a notify call whose position is computed while the row still counts.
 * Subclasses supply the item, content and header holders, the model binding and the ad unit id.
 */
package com.britezo.ovia.timeline.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.media.ui.ExoPlayerRecyclerView
import com.britezo.ovia.data.model.community.AdData
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.mvp.TimelineCompositeView
import com.britezo.ovia.timeline.ui.viewholders.AlertsVH
import com.britezo.ovia.timeline.ui.viewholders.ErrorVH
import com.britezo.ovia.timeline.ui.viewholders.PlaceholderViewHolder
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder
import com.britezo.ovia.timeline.ui.viewholders.TrackableViewHolder
import com.britezo.ovia.timeline.uimodel.AlertsState
import com.britezo.ovia.timeline.uimodel.TimelineItemModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.TimelineAlertListener
import com.britezo.ovia.utils.error.ErrorUtils
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import com.britezo.pregnancy.R
import tracking.ScrollTracker
import app.timeline.video.ActivityThumbnailLoader
import app.timeline.video.TimelineVideoViewHolder

abstract class TimelineAdapter protected constructor(
    protected val itemListener: TimelineCompositeView
) : RecyclerView.Adapter<TimelineViewHolder>() {
    private var lastUpdated: String? = null
    /**
     * True only when neither the error row nor the trailing row holds position 1. Position 1 then
     * becomes the ad slot (adIndex), which pushes the alerts row to position 2.
     */
    protected open fun hasHeader(): Boolean {
        return errorIndex() < 0 && trailingIndex() < 0
    }

    /**
     * The removal is notified before the flag is cleared, because trailingIndex returns -1 once
     * hasTrailing is false.
     */
    private fun removeTrailingItem() {
        if (hasTrailing) {
            notifyItemRemoved(trailingIndex())
            hasTrailing = false
        }
    }

    /**
     * Bound to the position 0 holder on every header bind, and refreshHeader rebinds it.
     */
    var headerModel: TimelineItemModel? = null

    /**
     * Handed to each TimelineVideoViewHolder when it is created, so holders that already exist
     * keep the loader they were given.
     */
    var imageLoader: ActivityThumbnailLoader? = null

    private val items: ArrayList<TimelineUiModel> = ArrayList()

    abstract fun getAdUnitId(): String

    /**
     * Reset to false each time the ad row is bound.
     */
    var adShown: Boolean = false

    private var isLoadingMore: Boolean = false
    private var hasTrailing: Boolean = false
    private var hasError = false
    /**
     * Counts only the models, not the header, alerts, error, trailing or loading rows.
     */
    val modelCount: Int
        get() = items.size

    val utils: TimelineAlertListener
        get() = itemListener

    /**
     * Sets up items view.
     * @param itemsModels models to add, may be null.
     */
    fun updateItems(itemsModels: List<TimelineUiModel>?, refresh: Boolean) {
        // Stamped only on a refresh or when the list is being filled for the first time, using a
        // date and time down to seconds.
        if (refresh || items.isEmpty()) {
            lastUpdated = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        }
        if (refresh) {
            items.clear()
        }
        if (itemsModels != null) {
            // For an appended page, every existing item whose dateSimple appears in the new page
            // is dropped first, so the page replaces those dates. For example, items dated A, B, C
            // plus a page dated C, D become A, B, C, D, with the old C gone.
            if (!refresh) {
                removeDuplicateDates(itemsModels)
            }
            items.addAll(itemsModels)
        }
        // An empty result shows the trailing empty row instead of rebinding. Otherwise any
        // trailing row is removed before the full refresh.
        if (items.isEmpty()) {
            showEmptyState()
        } else {
            removeTrailingItem()
            notifyDataSetChanged()
        }
        visibilityTracker.refresh()
    }

    /**
     * The index advances only when an item is kept, because each removal shifts the next item into
     * the current slot.
     */
    private fun removeDuplicateDates(list: List<TimelineUiModel>) {
        val dates = collectDates(list)
        var index = 0
        while (index < items.size) {
            val model = items[index]
            if (dates.contains(model.backendFields.dateSimple)) {
                items.remove(model)
            } else {
                index++
            }
        }
    }

    private fun collectDates(list: List<TimelineUiModel>): Set<String> {
        val datesCollection: MutableSet<String> = java.util.HashSet(list.size)
        for (model in list) {
            datesCollection.add(model.backendFields.dateSimple)
        }
        return datesCollection
    }

    /**
     * Setting hasTrailing makes position 1 the content row and turns hasHeader false.
     */
    fun showEmptyState() {
        hasTrailing = true
        notifyItemInserted(trailingIndex())
    }

    fun isItemsEmpty(): Boolean {
        return items.isEmpty()
    }

    /**
     * Stays null until the first setAlerts call. Both null and an empty list count as empty, which
     * hides the alerts row.
     */
    private var alerts: MutableList<TimelineAlert>? = null
    /**
     * Carries one-shot instructions (updatedMode, removePosition, isUseRemoveAnimation) for the
     * next alerts bind. bindAlertsHolder clears them after handing them over.
     */
    private val alertsState = AlertsState()

    fun isAlertsEmpty(): Boolean {
        return alerts.isNullOrEmpty()
    }

    /**
     * Chooses between removing, changing and inserting the single alerts row by comparing
     * emptiness before and after. Going from empty to empty notifies nothing.
     */
    fun setAlerts(value: MutableList<TimelineAlert>) {
        val wasEmpty = isAlertsEmpty()
        alerts = value
        alertsState.updatedMode = 1
        if (value.isEmpty()) {
            if (!wasEmpty) {
                notifyItemRemoved(alertsOffset())
            }
        } else {
            if (!wasEmpty) {
                notifyItemChanged(alertsOffset())
            } else {
                notifyItemInserted(alertsOffset())
            }
        }
    }

    /**
     * Keeps the alerts before currentAlert and replaces currentAlert and everything after it with
     * the given list. For example, old [a, b, c] with currentAlert b and new [x, y] become [a, x,
     * y].
     */
    fun updateAlerts(currentAlert: TimelineAlert, alerts: MutableList<TimelineAlert>) {
        if (this.alerts == null) {
            setAlerts(alerts)
        }
        this.alerts?.let { oldAlerts ->
            val position = oldAlerts.indexOf(currentAlert)
            val wasEmpty = isAlertsEmpty()
            val isEmpty = alerts.isEmpty()
            // An empty replacement only removes currentAlert, which also drops the whole row if it
            // was the last alert.
            if (isEmpty) {
                removeAlert(currentAlert, false)
            } else {
                if (!wasEmpty) {
                    val newAlerts: MutableList<TimelineAlert> = ArrayList()
                    for (index in 0 until position) {
                        newAlerts.add(oldAlerts[index])
                    }
                    newAlerts.addAll(alerts)
                    oldAlerts.clear()
                    oldAlerts.addAll(newAlerts)
                    alertsState.updatedMode = 1
                    notifyItemChanged(alertsOffset())
                } else {
                    this.alerts = alerts
                    alertsState.updatedMode = 0
                    notifyItemInserted(alertsOffset())
                }
            }
        }
    }

    /**
     * An alert that is not in the list is ignored.
     */
    fun removeAlert(alert: TimelineAlert, useAnimation: Boolean) {
        alerts?.let {
            val position = it.indexOf(alert)
            if (position < 0) {
                return
            }
            it.removeAt(position)
            if (it.isEmpty()) {
                // When the last alert goes, the whole row is removed and a focus accessibility
                // event is sent to the current child view at index alertsOffset() + 1.
                notifyItemRemoved(alertsOffset())
                // force send accessibility event to the RecyclerView child
                recyclerView
                    ?.getChildAt(alertsOffset() + 1)
                    ?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            } else {
                // When alerts remain, the row is rebound with the removed position and the
                // animation flag, so AlertsVH can handle just that entry.
                alertsState.removePosition = position
                alertsState.isUseRemoveAnimation = useAnimation
                notifyItemChanged(alertsOffset())
                // force send accessibility event to the RecyclerView child
                recyclerView
                    ?.getChildAt(alertsOffset())
                    ?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * Returns the ids in list order. If currentAlert is absent, indexOf gives -1, the range is
     * empty and the result is an empty list.
     */
    fun getPrecedingAlertIds(currentAlert: TimelineAlert): List<String> {
        val result: MutableList<String> = ArrayList()
        alerts?.let {
            val position = it.indexOf(currentAlert)
            for (index in 0 until position) {
                result.add(it[index].id)
            }
        }
        return result
    }

    /**
     * Subtracts 1 for the header, 1 more when alerts are shown and 1 more for the ad slot when
     * hasHeader is true. With alerts and the ad slot present, position 4 maps to model 1.
     * Positions outside the list give null.
     */
    open fun getItemAt(position: Int): TimelineUiModel? {
        var viewModelPosition = position - 1
        if (!isAlertsEmpty()) {
            viewModelPosition = position - 2
        }
        if (hasHeader()) {
            viewModelPosition--
        }
        return if (items.isEmpty() ||
            viewModelPosition < 0 ||
            viewModelPosition >= items.size
        ) {
            null
        } else {
            items[viewModelPosition]
        }
    }

    /**
     * Set only while the adapter is attached. The cast in onAttachedToRecyclerView throws
     * ClassCastException for any other RecyclerView type.
     */
    var recyclerView: ExoPlayerRecyclerView? = null
        private set

    /**
     * Tracks view events when item views appear on the screen.
     */
    private val visibilityTracker: VisibilityTracker
    private val scrollTracker = ScrollTracker()

    init {
        val ranges = listOf<VisibilityTracker.VisibilityRange?>(
            VisibilityTracker.VisibilityRange.of(0.5f, 0.3f)
        )
        visibilityTracker = VisibilityTracker(ranges)
    }

    override fun getItemCount(): Int {
        // +1 for adapter offset
        var count = items.size + 1
        // offset is needed by alerts feature
        if (!isAlertsEmpty()) {
            count++
        }
        if (hasError || hasTrailing) {
            // offset is needed by content feature
            count++
        }
        if (hasHeader()) {
            // offset is needed by header feature
            count++
        }
        if (isLoadingMore) {
            // offset is needed by loading indicator
            count++
        }
        // With 3 items and alerts present, no error or trailing row (so hasHeader is true) and no
        // loading row, the count is 3 + 1 + 1 + 1 = 6.
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // The order of checks decides ties. Position 1 is tested as error, then trailing, then ad,
        // and the loading row applies only at the last position. Any other position takes its
        // model's own viewType, or the loading type when no model maps to it.
        return when {
            position == 0 -> VIEW_TYPE_HEADER
            position == errorIndex() -> VIEW_TYPE_ERROR
            position == trailingIndex() -> VIEW_TYPE_CONTENT
            position == adIndex() -> VIEW_TYPE_AD
            !isAlertsEmpty() &&
                position == alertsOffset() -> VIEW_TYPE_ALERTS
            isLoadingMore && position == getItemCount() - 1 -> VIEW_TYPE_LOADING
            else -> {
                val item = getItemAt(position)
                item?.viewType ?: VIEW_TYPE_LOADING
            }
        }
    }

    /**
     * Returns -1 when there is no trailing row, so it never matches a real position.
     */
    private fun trailingIndex(): Int {
        return if (hasTrailing) 1 else -1
    }

    fun adIndex(): Int {
        return if (hasHeader()) 1 else -1
    }

    /** A banner that just arrived is measured at once, without waiting for the next scroll. */
    fun setRequestAdVisibilityCalculation(request: Boolean) { if (request) visibilityTracker.refresh() }

    /**
     * onCreateViewHolder sends every view type not listed in the companion object here.
     */
    protected abstract fun createItemHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder
    protected abstract fun createContentHolder(parent: ViewGroup): TimelineViewHolder
    protected abstract fun createHeaderHolder(parent: ViewGroup): TimelineViewHolder
    private fun createAlertsHolder(parent: ViewGroup): TimelineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.timeline_alerts, parent, false
        )
        return AlertsVH(view, this)
    }

    private fun errorIndex(): Int {
        return if (hasError) 1 else -1
    }

    private fun createErrorHolder(parent: ViewGroup): TimelineViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_error, parent, false)
        return ErrorVH(view)
    }

    private fun createEmptyHolder(parent: ViewGroup): TimelineViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_placeholder, parent, false)
        return PlaceholderViewHolder(view)
    }

    private fun clearPending() {
    }

    /**
     * Both trackers are registered as scroll listeners on the attached view and removed again on
     * detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView as ExoPlayerRecyclerView
        recyclerView.addOnScrollListener(visibilityTracker)
        recyclerView.addOnScrollListener(scrollTracker)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The reference is cleared and the listeners removed before super, so no tracker outlives
        // the attachment.
        this.recyclerView = null
        recyclerView.removeOnScrollListener(visibilityTracker)
        recyclerView.removeOnScrollListener(scrollTracker)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {

        val holder = when (viewType) {
            VIEW_TYPE_HEADER -> createHeaderHolder(parent)
            VIEW_TYPE_CONTENT -> createContentHolder(parent)
            VIEW_TYPE_ALERTS -> createAlertsHolder(parent)
            VIEW_TYPE_ERROR -> createErrorHolder(parent)
            VIEW_TYPE_LOADING -> createEmptyHolder(parent)
            else -> createItemHolder(parent, viewType).apply {
                if (this is TimelineVideoViewHolder) {
                    setImageLoader(this@TimelineAdapter.imageLoader)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ERROR -> {
                bindErrorHolder(holder)
            }

            VIEW_TYPE_HEADER -> {
                bindHeaderHolder(holder, headerModel)
            }

            VIEW_TYPE_AD -> {
                // The ad row always binds a fresh AdData built from the subclass's ad unit id.
                holder.bind(AdData(getAdUnitId()))
                adShown = false
            }
            VIEW_TYPE_LOADING -> clearPending()
            VIEW_TYPE_ALERTS -> bindAlertsHolder(holder)
            VIEW_TYPE_CONTENT -> {
                // The content row binds the last model, or null when there are no items.
                bindModelHolder(
                    holder,
                    if (items.isNotEmpty()) items[items.size - 1] else null
                )
            }
            VIEW_TYPE_AD_IN_FEED -> {
                // Feed ads bind the model's own adUnit and uniqueId. A position with no model
                // binds nothing.
                val item = getItemAt(position)
                item?.let { holder.bind(AdData(it.adUnit, it.uniqueId)) }
            }
            else -> {
                holder.bind(getItemAt(position))
            }
        }
        // Runs after every bind, and the holder is then registered with the visibility tracker.
        holder.onViewRecycled()
        visibilityTracker.attachToItem(holder)
    }

    protected open fun bindHeaderHolder(holder: RecyclerView.ViewHolder, model: TimelineItemModel?) {
        (holder as TrackableViewHolder).bind(model)
    }

    protected abstract fun bindModelHolder(
        holder: RecyclerView.ViewHolder?,
        model: TimelineUiModel?
    )

    /**
     * The error info is built from the holder's context, and itemListener is wired as its request
     * listener.
     */
    private fun bindErrorHolder(holder: RecyclerView.ViewHolder?) {
        val errorHolder = holder as ErrorVH
        val errorInfo = ErrorUtils.createErrorInfo(errorHolder.itemView.context)
        errorHolder.setErrorInfo(errorInfo)
        errorHolder.bindRequestListener(itemListener)
    }

    private fun bindAlertsHolder(holder: RecyclerView.ViewHolder?) {
        val alertsVh = holder as AlertsVH
        // The state is handed over before the reset, which clears the one-shot values set by
        // setAlerts, updateAlerts or removeAlert.
        alertsVh.setUiState(alertsState)
        alertsState.reset()
        alertsVh.bind(alerts)
    }

    /**
     * Returns 2 when the ad slot occupies position 1, and 1 otherwise.
     */
    fun alertsOffset(): Int {
        return if (hasHeader()) 2 else 1
    }

    fun startTracking() {
        scrollTracker.start()
    }

    fun stopTracking() {
        scrollTracker.stop()
    }

    override fun onViewAttachedToWindow(holder: TimelineViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Reattaches the scroll tracker to the current RecyclerView under the "adapter" label on
        // every holder attach.
        scrollTracker.attach(recyclerView, "adapter")
        holder.onViewAttached()
    }

    override fun onViewDetachedFromWindow(holder: TimelineViewHolder) {
        super.onViewDetachedFromWindow(holder)
        scrollTracker.detach(holder)
        holder.onViewDetached()
    }

    /**
     * Shows loading indicator at the bottom of timeline.
     */
    fun showLoadingItem() {
        if (isLoadingMore) return
        // The flag is set before notifying, so getItemCount already includes the new row and count
        // - 1 is its position.
        isLoadingMore = true
        notifyItemInserted(this.getItemCount() - 1)
    }

    /**
     * Removes loading indicator.
     */
    fun hideLoadingItem() {
        if (!isLoadingMore) return
        // Notified before the flag is cleared, so count - 1 still points at the loading row.
        notifyItemRemoved(this.getItemCount() - 1)
        isLoadingMore = false
    }

    private fun removeErrorItem() {
        if (hasError) {
            notifyItemRemoved(errorIndex())
            hasError = false
        }
    }

    /**
     * Refresh trailing items.
     *
     * @param hasNext whether more items can be loaded
     */
    fun refreshTrailing(hasNext: Boolean) {
        // Clears the error and trailing rows, then shows the loader when more pages exist or
        // nothing has loaded yet.
        removeErrorItem()
        removeTrailingItem()
        if (hasNext || isItemsEmpty()) {
            showLoadingItem()
        }
    }

    val isLoading: Boolean
        /**
         * Returns if there is a loading indicator in feed or not.
         */
        get() = isLoadingMore

    fun refreshHeader() {
        notifyItemChanged(0)
    }

    fun removeItemAt(position: Int) {
        // Uses the same offsets as getItemAt. With alerts and the ad slot present, position 5
        // removes model 2, then the whole list is refreshed.
        var offset = if (!isAlertsEmpty()) 2 else 1
        if (hasHeader()) {
            offset += 1
        }
        items.removeAt(position - offset)
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_HEADER = -1
        private const val VIEW_TYPE_LOADING = -2
        private const val VIEW_TYPE_ERROR = -3
        private const val VIEW_TYPE_CONTENT = -4
        private const val VIEW_TYPE_ALERTS = -5
        private const val VIEW_TYPE_AD = -6
        private const val VIEW_TYPE_AD_IN_FEED = 2109
    }
}
