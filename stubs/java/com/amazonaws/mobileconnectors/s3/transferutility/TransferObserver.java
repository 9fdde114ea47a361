// Stand-in for the AWS Android SDK (not served by Maven Central): one transfer's id and state; changes
// reach the listener set on it.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private TransferState state = TransferState.WAITING;
    private TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public synchronized TransferState getState() {
        return state;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    synchronized void setState(TransferState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(id, newState);
        }
    }

    synchronized void progress(long current, long total) {
        if (listener != null) {
            listener.onProgressChanged(id, current, total);
        }
    }

    synchronized void fail(Exception e) {
        state = TransferState.FAILED;
        if (listener != null) {
            listener.onError(id, e);
            listener.onStateChanged(id, TransferState.FAILED);
        }
    }
}
