package app.content

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf as libraryEmptyPersistentList
import kotlinx.collections.immutable.toPersistentMap as libraryToPersistentMap

/**
 * Returns an empty typed [PersistentList]
 */
fun <E> emptyPersistentList(): PersistentList<E> = libraryEmptyPersistentList()

/**
 * Returns a persistent list of the specified [elements].
 *
 * The iteration order of the returned list corresponds to the order of [elements].
 */
fun <E> persistentListOf(vararg elements: E): PersistentList<E> =
    emptyPersistentList<E>().addAll(elements.asList())

/**
 * Returns a new list containing all elements of this list followed by the given [elements].
 */
public fun <E> PersistentList<E>.addAllTo(elements: Iterable<E>): PersistentList<E> = when {
    // Collections are passed to addAll directly. Other iterables go through a builder and are
    // built once.
    elements is Collection<E> -> addAll(elements)
    else -> {
        val builder = builder()
        builder.addAll(elements)
        builder.build()
    }
}

/**
 * Returns a specified [Iterable]`<E>` as an instance of [ImmutableList]`<E>`.
 */
fun <E> Iterable<E>.asPersistentList(): ImmutableList<E> {
    // Returns this unchanged when it already is an ImmutableList. Otherwise it copies, so later
    // changes to the source are not seen.
    return this as? ImmutableList<E> ?: toPersistentList()
}

/**
 * Converts this collection to an instance of [PersistentList]`<E>`.
 * Mutation of the specified collection does not affect the result.
 */
fun <E> Iterable<E>.toPersistentList(): PersistentList<E> = when (this) {
    is PersistentList<E> -> this
    is PersistentList.Builder<E> -> build()
    else -> emptyPersistentList<E>().addAllTo(this)
}

/**
 * Converts a specified [Map]`<K, V>` to an instance of [PersistentMap]`<K, V>`.
 */
public fun <K, V> Map<K, V>.toPersistentMap(): PersistentMap<K, V> {
    // An existing persistent map is returned as it is, and a builder is built. Only other maps
    // are copied (in their iteration order).
    return this as? PersistentMap<K, V>
        ?: (this as? PersistentMap.Builder<K, V>)?.build()
        ?: libraryToPersistentMap()
}

/**
 * The same functions for callers that name the file's object (Java among them).
 */
object PersistentCollections {
    @JvmStatic
    fun <E> emptyPersistentList(): PersistentList<E> = app.content.emptyPersistentList()

    @JvmStatic
    fun <E> persistentListOf(vararg elements: E): PersistentList<E> = app.content.persistentListOf(*elements)

    @JvmStatic
    fun <E> toPersistentList(elements: Iterable<E>): PersistentList<E> = elements.toPersistentList()
}
