package com.britezo.ovia.utils

/**
 * One step of a chain of background work on the same parameter: [execute] runs this step and,
 * when it gives no result, the next one. Written for the build: SearchLogDataFragment's loader
 * chains its cache query and its network call with it; the first commit does not hold it.
 */
abstract class TaskRunner<P, R> {
    private var next: TaskRunner<P, R>? = null

    /** This step's work; null when it has no result. */
    abstract fun runTask(params: P): R?

    /** Sets the step that runs when this one gives no result. */
    fun setNext(next: TaskRunner<P, R>) {
        this.next = next
    }

    /** Runs the chain on the calling thread; a null parameter runs nothing. */
    fun execute(params: P?): R? {
        if (params == null) return null
        return runTask(params) ?: next?.execute(params)
    }
}
