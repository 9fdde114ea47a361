/*
 * Routes the set's contains and remove through overridable entry methods: subclasses decide
 * membership in matchesEntry and may replace removeEntry, whose default falls back to the
 * superclass remove.
 */
package util.entryset

import kotlin.collections.f_2

/**
 * Base implementation for a mutable [Set] of map entries.
 */
internal abstract class EntrySetBase<E, K, V> : f_2<Map.Entry<K, V?>>() where E : MutableMap.MutableEntry<K, V> {

    /**
     * Being final, contains always defers to matchesEntry.
     */
    @Suppress("OverridingDeprecatedMember")
    final override fun contains(element: Map.Entry<K, V?>): Boolean = containsEntry(element)

    fun containsEntry(element: Map.Entry<K, V?>): Boolean = matchesEntry(element)

    abstract fun matchesEntry(element: Map.Entry<K, V?>): Boolean

    open fun removeEntry(entry: Map.Entry<K, V?>): Boolean = super.remove(entry)

    @Suppress("OverridingDeprecatedMember")
    final override fun remove(element: Map.Entry<K, V?>): Boolean = removeEntry(element)
}
