package errors

import aws.smithy.kotlin.runtime.http.i_2
import aws.smithy.kotlin.runtime.http.response.a
import aws.smithy.kotlin.runtime.http.response.b_2

internal object ResponseBodyUtils {
    /**
     * create a new `HttpResponse` with a body in-memory from [ByteArray]
     */
    @JvmStatic
    internal fun b_2.withBody(bs: ByteArray?) = a(
        status = status,
        headers = headers,
        body = bs?.let { i_2.c.a(it) } ?: i_2.d_2.d
    )
}
