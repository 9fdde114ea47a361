package app.content

import kotlinx.collections.immutable.implementations.immutableList.k_2
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMap
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMapBuilder

/**
 * Returns an empty typed [AlphaIndexList]
 */
fun <E> emptyPersistentList(): AlphaIndexList<E> = k_2.b()

/**
 * Returns a persistent list of the specified [elements].
 *
 * The iteration order of the returned list corresponds to the order of [elements].
 */
internal fun <E> persistentListOf(vararg elements: E): AlphaIndexList<E> =
    emptyPersistentList<E>().addAll(elements.asList())

/**
 * Returns a new list containing all elements of this list followed by the given [elements].
 */
public fun <E> AlphaIndexList<E>.addAllTo(elements: Iterable<E>): AlphaIndexList<E> = when {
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
 * Returns a specified [Iterable]`<E>` as an instance of [ImmutableSubList]`<E>`.
 */
fun <E> Iterable<E>.asPersistentList(): ImmutableSubList<E> {
    // Returns this unchanged when it already is an ImmutableSubList. Otherwise it copies, so later
    // changes to the source are not seen.
    return this as? ImmutableSubList<E> ?: toPersistentList()
}

/**
 * Converts this collection to an instance of [AlphaIndexList]`<E>`.
 * Mutation of the specified collection does not affect the result.
 */
fun <E> Iterable<E>.toPersistentList(): AlphaIndexList<E> = when (this) {
    is AlphaIndexList<E> -> this
    is AlphaIndexList.Builder<E> -> build()
    else -> emptyPersistentList<E>().addAllTo(this)
}

/**
 * Converts a specified [Map]`<K, V>` to an instance of [FoodsByLetter]`<K, V>`.
 */
public fun <K, V> Map<K, V>.toPersistentMap(): FoodsByLetter<K, V> {
    // An existing PersistentOrderedMap is returned as it is, and a builder is built. Only other
    // maps reach the last branch.
    return this as? PersistentOrderedMap<K, V>
        ?: (this as? PersistentOrderedMapBuilder<K, V>)?.build()
        ?: PersistentOrderedMap.a<K, V>().y(this)
}
