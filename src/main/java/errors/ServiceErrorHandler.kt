/*
 * For a ServiceException, passes the ErrorInfo code and message, the x-amz-request-id header and
 * the response itself, each with a key from c_2.e, to the exception's attribute object.
 */
package errors

import aws.smithy.kotlin.runtime.ServiceException
import aws.smithy.kotlin.runtime.c_2
import aws.smithy.kotlin.runtime.collections.e_2
import aws.smithy.kotlin.runtime.http.response.b_2

internal object ServiceErrorHandler {
    @JvmStatic
    fun applyErrorDetails(exception: Any, response: b_2, errorInfo: ErrorInfo?) {
        // The exception is typed Any, so this check both filters and smart-casts; any other type
        // returns with nothing recorded.
        if (exception !is ServiceException) return

        e_2.h(
            exception.a().c(),
            c_2.e.a(),
            errorInfo?.code
        )
        e_2.h(
            exception.a().c(),
            c_2.e.b(),
            errorInfo?.message
        )
        // A missing header or a null errorInfo passes null here rather than skipping the call.
        e_2.h(
            exception.a().c(),
            c_2.e.e(),
            response.headers["x-amz-request-id"]
        )

        // Keep the raw response on the exception's attributes
        exception.a().c().f(
            c_2.e.d(),
            response
        )
    }
}
