package app.content

/**
 * The names the code uses for kotlinx.collections.immutable's persistent collections (the library
 * is part of the build). Java code uses the library's types directly.
 */
typealias AlphaIndexList<E> = kotlinx.collections.immutable.PersistentList<E>

typealias FoodsByLetter<K, V> = kotlinx.collections.immutable.PersistentMap<K, V>
