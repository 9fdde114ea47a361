// Stand-in for the Sentry SDK (performance data is not sent from this build): a timed span. It
// keeps its status and whether it finished; nothing is reported.
package io.sentry;

public interface ISpan {
    SpanStatus getStatus();

    void setStatus(SpanStatus status);

    void finish();

    boolean isFinished();

    /** Ends the span with the given status. */
    default void finish(SpanStatus status) {
        setStatus(status);
        finish();
    }

    /** A span for one step inside this one; like its parent, it reports nothing. */
    default ISpan startChild(String operation, String description) {
        return new LocalTransaction(description, operation);
    }

    /** The error that ended the span; nothing is reported, so it is not kept. */
    default void setThrowable(Throwable throwable) {
    }
}
