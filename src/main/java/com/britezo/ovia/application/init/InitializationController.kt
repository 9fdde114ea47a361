/*
 * Keeps the registered initializers and runs them in ascending priority order. Initializers passed
 * to the constructor come first, and register appends more. initializeAll runs each one and logs
 * its name after it finishes. onSignOut forwards the event to each initializer.
 */
package com.britezo.ovia.application.init

import android.content.Context

import timber.log.Timber

class InitializationController(vararg default: Initializer) {
    private companion object

    private class PriorityComparator : Comparator<Initializer> {
        override fun compare(o1: Initializer, o2: Initializer): Int =
            o1.priority.compareTo(o2.priority)
    }

    private val initializers = mutableListOf<Initializer>()

    init {
        initializers.addAll(default)
    }

    fun register(initializer: Initializer) {
        synchronized(initializers) {
            initializers.add(initializer)
        }
    }

    fun registerAll(vararg initializers: Initializer) {
        initializers.forEach { register(it) }
    }

    fun findInitializer(tag: String): Initializer? =
        initializers.find { tag == it.name }

    fun initializeAll(context: Context) {
        // Sorts a copy, and the sort is stable, so equal priorities keep their registration order.
        val sortedList = initializers.sortedWith(PriorityComparator())
        for (initializer in sortedList) {
            initializer.initialize(context)
            Timber.tag("InitializationController").d("${initializer.name} has been initialized")
        }
    }

    /**
     * Unlike initializeAll, this runs in registration order, not priority order.
     */
    fun onSignOut() = initializers.forEach { it.onSignOut() }
}
