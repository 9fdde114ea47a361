// Stand-in for the Sentry SDK (performance data is not sent from this build): the status a span
// or transaction ends with.
package io.sentry;

public enum SpanStatus {
    OK,
    CANCELLED,
    INTERNAL_ERROR,
    UNKNOWN,
    UNKNOWN_ERROR,
    INVALID_ARGUMENT,
    DEADLINE_EXCEEDED,
    NOT_FOUND,
    ALREADY_EXISTS,
    PERMISSION_DENIED,
    RESOURCE_EXHAUSTED,
    FAILED_PRECONDITION,
    ABORTED,
    OUT_OF_RANGE,
    UNIMPLEMENTED,
    UNAVAILABLE,
    DATA_LOSS,
    UNAUTHENTICATED
}
