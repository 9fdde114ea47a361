package app.feature.rules

// Keeps the page rules registered for each tab.
class DelegateRegistry(
    view: BadgeListener<*>
) {
    // The keys are the listener's own item ids, so the listener takes them back as they came.
    @Suppress("UNCHECKED_CAST")
    private val view = view as BadgeListener<Any?>

    // Rules registered per tab
    private var delegates = HashMap<Any?, List<PageRule>>()

    // Register or override a badge delegate for a specific tabId
    fun register(tabId: Any?, delegates: List<PageRule>) {
        // Replaces the tab's whole list. Order matters because refreshAll uses the first active
        // rule.
        this.delegates[tabId] = delegates
    }

    // Removes the tab's rules for the current session
    fun unregister(tabId: Any?) {
        // end any ongoing badge display
        view.onItemUnselected(tabId)
        // remove the specified delegate if it exists
        delegates.remove(tabId)
    }

    // Refresh all the badges
    fun refreshAll() {
        // Iterate through all tabs and apply badges
        delegates.forEach { (tabId, rules) ->
            // find the first active rule
            val viableRule = rules.firstOrNull { it.isActive() }
            // A tab registered with an empty list, or with no active rule, gets its badge removed.
            viableRule?.let { rule ->
                view.onItemSelected(tabId, rule.pageName)
            } ?: run {
                view.onItemUnselected(tabId) // no active rule: clear the tab's badge
            }
        }
    }
}
