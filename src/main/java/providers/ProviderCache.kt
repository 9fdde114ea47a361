package providers

/**
 * A cache of provider (health) data that the application empties on logout.
 */
interface ProviderCache {
    /** Removes the cached entries whose key starts with [key]; "" removes them all. */
    fun clear(key: String)
}
