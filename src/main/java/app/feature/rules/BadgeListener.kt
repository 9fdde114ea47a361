package app.feature.rules

/**
 * Shows and clears the badge of an item (a tab id or a menu tag) as DelegateRegistry decides.
 */
interface BadgeListener<T> {
    /** Shows the badge of the item; analyticTag names the page the badge is for. */
    fun onItemSelected(tagOrId: T, analyticTag: String)

    /** Clears the badge of the item. */
    fun onItemUnselected(tagOrId: T)
}
