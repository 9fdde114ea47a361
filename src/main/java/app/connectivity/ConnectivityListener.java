/*
 * Callback pair invoked when network connectivity is gained or lost.
 */
package app.connectivity;

public interface ConnectivityListener {
    void onConnected();

    void onDisconnected();
}
