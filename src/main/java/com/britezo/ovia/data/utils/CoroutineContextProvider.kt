package com.britezo.ovia.data.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * A class that provides coroutine contexts for dispatching coroutines.
 *
 * This open class can be used to obtain the main dispatcher coroutine context in a reusable way across the codebase.
 */
open class CoroutineContextProvider {

    /**
     * The dispatcher to be used to enforce execution on the main thread.
     */
    private val mainDispatcher: CoroutineDispatcher by lazy {
        // Lazy, so building the provider never resolves Dispatchers.Main; it is first read through
        // mainContext, and a subclass overriding mainContext never touches it at all.
        Dispatchers.Main
    }

    /**
     * The dispatcher to be used for long-running tasks like network and IO operations.
     */
    private val ioDispatcher: CoroutineDispatcher by lazy {
        Dispatchers.IO
    }

    /**
     * Provide the main context.
     *
     * @return The main context, running on the main thread.
     */
    open val mainContext: CoroutineContext
        get() = mainDispatcher

}
