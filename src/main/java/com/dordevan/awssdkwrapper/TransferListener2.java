/*
 * Callback contract for transfer events, each keyed by an integer id. Only onError must be
 * implemented; the other four callbacks default to doing nothing.
 */
package com.dordevan.awssdkwrapper;

public interface TransferListener2 {

    default void onStart(int id) {
    }

    default void onProgress(int id, int progress) {
    }

    default void onPause(int id) {
    }

    default void onComplete(int id) {
    }

    /**
     * The sole abstract callback, so every implementer must handle failures.
     */
    void onError(int id);

    // Default bodies for the callbacks; they do nothing.
    abstract class TransferListenerDefaults {

        public static void notifyStart(TransferListener2 tl, int it) {
        }

        public static void notifyProgress(TransferListener2 tl, int id, int current) {
        }

        public static void notifyError(TransferListener2 tl, int id) {
        }
    }
}
