/*
 * Wraps an l_2 instance and also acts as a coroutine scope. Every l_2 member is forwarded
 * unchanged to the instance that Builder returned at construction. The public no-arg constructor
 * supplies a fresh Builder.
 */
package app.attributes

import aws.smithy.kotlin.runtime.collections.a_2
import aws.smithy.kotlin.runtime.collections.e_2
import aws.smithy.kotlin.runtime.collections.l_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

public class ScopedAttributeMap private constructor(builder: Builder) : l_2, CoroutineScope {
    private val attributes: l_2 = builder.build()
    /**
     * The coroutine context is this SupervisorJob alone, with no dispatcher. A failing child
     * coroutine therefore does not cancel its siblings or the scope.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job

    public constructor() : this(Builder())

    override val keys: Set<a_2<out Any>>
        get() = attributes.keys

    override fun <T : Any> c(key: a_2<T>): T? = attributes.c(key)
    override fun b(key: a_2<*>): Boolean = attributes.b(key)
    override fun <T : Any> f(key: a_2<T>, value: T) {
        attributes.f(key, value)
    }

    override fun <T> g(key: a_2<T>) {
        attributes.g(key)
    }

    override fun isEmpty(): Boolean = attributes.isEmpty()
    override fun <T : Any> h(key: a_2<T>, block: () -> T): T = attributes.h(key, block)

    public companion object

    public class Builder {
        /**
         * build returns this same store on every call rather than creating a new one.
         */
        private val store = e_2.e()
        public fun build(): l_2 = store
    }
}
