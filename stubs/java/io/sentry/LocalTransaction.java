// Stand-in for the Sentry SDK (performance data is not sent from this build): the transaction that
// Sentry.startTransaction hands out. It records its status and end for the caller; nothing is sent.
package io.sentry;

public final class LocalTransaction implements ITransaction {
    private final String name;
    private final String operation;
    private SpanStatus status;
    private boolean finished;

    public LocalTransaction(String name, String operation) {
        this.name = name;
        this.operation = operation;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public SpanStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(SpanStatus status) {
        this.status = status;
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
