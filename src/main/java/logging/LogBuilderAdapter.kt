/*
 * Forwards each builder call one to one to the wrapped delegate; the message lambda is passed on
 * unevaluated, so the delegate decides whether it runs.
 */
package logging

import D9.b_2
import l2.d_2

internal class LogBuilderAdapter(private val delegate: b_2) : d_2 {

    override fun d(message: () -> String) {
        delegate.b { message() }
    }

    override fun c(key: String, value: Any) {
        delegate.d(key, value)
    }

    override fun a(ex: Throwable) {
        delegate.a(ex)
    }

    override fun b() {
        delegate.c()
    }
}
