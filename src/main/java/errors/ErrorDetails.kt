/*
 * Carries a nullable error code, message and request id as an ErrorInfo.
 */
package errors

data class ErrorDetails(override val code: String?, override val message: String?, val requestId: String?): ErrorInfo
