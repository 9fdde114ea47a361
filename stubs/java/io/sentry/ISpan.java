// Stand-in for the Sentry SDK (performance data is not sent from this build): a timed span. It
// keeps its status and whether it finished; nothing is reported.
package io.sentry;

public interface ISpan {
    SpanStatus getStatus();

    void setStatus(SpanStatus status);

    void finish();

    boolean isFinished();
}
